package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's Bookmark (not in the tree): a bookmarked page with a description. */
public class Bookmark {
	private int page;
	private String desc;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
