/*
 * Process-wide singleton that builds small icon views, currently a square "choice" icon sized for
 * a LinearLayout.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.res.bitmap.BitmapService;
import udk.android.util.SystemUtil;

public class PDFViewIconFactory{
	private static PDFViewIconFactory instance;
	private PDFViewIconFactory(){};
	
	/**
	 * The instance is created on the first call and reused for later calls.
	 */
	public static PDFViewIconFactory getInstance(){
		if( instance==null ){
			instance=new PDFViewIconFactory();
		}
		
		return instance;
	}
	
	public View getChoiceIconInLinearLayout(Context context){
		ImageView iconView=new ImageView(context);
		iconView.setImageBitmap(BitmapService.getInstance().getIcon("choice"));
		// Width and height are the same dip size converted to pixels, so the icon is square.
		LinearLayout.LayoutParams layoutParameterForIconView=new LinearLayout.LayoutParams
				(
						SystemUtil.dipToPixel(context, LibConfiguration.SIZE_DIP_ICON_CHOICE), 
						SystemUtil.dipToPixel(context, LibConfiguration.SIZE_DIP_ICON_CHOICE)
				);
		// A weight of 0 keeps the icon at its fixed size when the parent layout gives extra space
		// to weighted siblings.
		layoutParameterForIconView.weight=0f;
		iconView.setLayoutParams(layoutParameterForIconView);
		
		return iconView;
	}
}
