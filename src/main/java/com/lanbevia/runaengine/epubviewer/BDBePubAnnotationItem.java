/*
 * Holds one annotation (its ids, start and end positions, selected text, memo, type, colour and
 * rectangle lists) and passes it between components as an Android Parcel. writeToParcel and the
 * private Parcel constructor must keep the same field order, because a Parcel is read back
 * strictly in the order it was written. The public constructors build an item from positions and
 * start and end coordinate lists; they differ in the version they set and in whether XPath data is
 * given. clearPosition empties the coordinate lists and keeps everything else.
 */
package com.lanbevia.runaengine.epubviewer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BDBePubAnnotationItem implements Parcelable
{

	
	/**
	 * Carried through the parcel as a single byte.
	 */
	byte flags = 0;

    public String Version = "1";
    public String AnnotationId = "";
    public String SpineId = "";
    public String StartPosition = "";
    public String EndPosition = "";
    public String SelectedText = "";
    public String Memo = "";
    public BDBEPUB_ANNOTATION_TYPE type = BDBEPUB_ANNOTATION_TYPE.NONE;
    public int PageNo = -1;
    public String Color = "";
    /**
     * Four rectangle lists; every constructor except the parcel one starts them empty.
     */
    public ArrayList<Integer> Top = new ArrayList<>();
    public ArrayList<Integer> Left = new ArrayList<>();
    public ArrayList<Integer> Width = new ArrayList<>();
    public ArrayList<Integer> Height = new ArrayList<>();

    /**
     * Start and end coordinate lists passed in by the constructors. They are stored by reference,
     * not copied, so later changes made by the caller show up here.
     */
    ArrayList<Integer> startLefts = new ArrayList<>();
    ArrayList<Integer> startTops = new ArrayList<>();
    ArrayList<Integer> endLefts = new ArrayList<>();
    ArrayList<Integer> endTops = new ArrayList<>();

    ArrayList<Integer> rects = new ArrayList<>();

    public int StartXPathOffset = 0;
    public int EndXPathOffset = 0;

    public String StartXPath = "";
    public String EndXPath = "";


    /**
     * Empties the eight coordinate lists in pairs; rects, PageNo and the position strings are
     * kept.
     */
    public void clearPosition() {
        startTops.clear();
        Top.clear();

        startLefts.clear();
        Left.clear();

        endLefts.clear();
        Width.clear();

        endTops.clear();
        Height.clear();
    }
    
    /**
     * The flag argument is ignored, and reading works the same as in the private constructor.
     */
    BDBePubAnnotationItem(Parcel in, byte flag)
    {
    	this(in);
    }
    
    public BDBePubAnnotationItem()
    {
    	
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them: seven strings, the type code,
     * the page number, the colour, five lists, the flag byte, then the four start and end lists.
     * StartXPath, EndXPath and both offsets are not in the parcel, so a rebuilt item has empty
     * paths and zero offsets.
     */
    private BDBePubAnnotationItem(Parcel in)
    {
    	Version = in.readString();
    	AnnotationId = in.readString();
    	SpineId = in.readString();
    	StartPosition = in.readString();
    	EndPosition = in.readString();
    	SelectedText = in.readString();
    	Memo = in.readString();
    	// The type is sent as its integer code from BDBEPUB_ANNOTATION_TYPE.
    	type = BDBEPUB_ANNOTATION_TYPE.fromInteger(in.readInt());
    	PageNo = in.readInt();
    	Color = in.readString();

        Top = in.readArrayList(Integer.class.getClassLoader());
        Left = in.readArrayList(Integer.class.getClassLoader());
        Width = in.readArrayList(Integer.class.getClassLoader());
        Height = in.readArrayList(Integer.class.getClassLoader());
        rects = in.readArrayList(Integer.class.getClassLoader());

    	flags = in.readByte();

        startTops = in.readArrayList(Integer.class.getClassLoader());
        startLefts = in.readArrayList(Integer.class.getClassLoader());
        endLefts = in.readArrayList(Integer.class.getClassLoader());
        endTops = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Sets Version to "0" and leaves StartXPath and EndXPath empty; PageNo stays -1.
     */
    public BDBePubAnnotationItem(String annotationId, String spineId, BDBEPUB_ANNOTATION_TYPE type, String startPosition, String endPosition, int startXPathOffset, int endXPathOffset, String color, ArrayList startLefts, ArrayList startTops, ArrayList endLefts, ArrayList endTops, String text, String memo)
    {
        this.Version = "0";
    	this.AnnotationId = annotationId;
        this.SpineId = spineId;
        this.StartPosition = startPosition;
        this.EndPosition = endPosition;
        this.Color = color;
        this.Left = new ArrayList();
        this.Top = new ArrayList();
        this.Width = new ArrayList();
        this.Height = new ArrayList();
        this.SelectedText = text;
        this.Memo = memo;
        this.type = type;

        this.StartXPathOffset = startXPathOffset;
        this.EndXPathOffset = endXPathOffset;

        this.startLefts = startLefts;
        this.startTops = startTops;
        this.endLefts = endLefts;
        this.endTops = endTops;

        this.rects = new ArrayList();
    }

    /**
     * Works like the previous constructor but also stores the two XPath strings.
     */
    public BDBePubAnnotationItem(String annotationId, String spineId, BDBEPUB_ANNOTATION_TYPE type, String startPosition, String endPosition, String startXPath, String endXPath, int startXPathOffset, int endXPathOffset, String color, ArrayList startLefts, ArrayList startTops, ArrayList endLefts, ArrayList endTops, String text, String memo)
    {
        this.Version = "0";
        this.AnnotationId = annotationId;
        this.SpineId = spineId;
        this.StartPosition = startPosition;
        this.EndPosition = endPosition;
        this.Color = color;
        this.Left = new ArrayList();
        this.Top = new ArrayList();
        this.Width = new ArrayList();
        this.Height = new ArrayList();
        this.SelectedText = text;
        this.Memo = memo;
        this.type = type;

        this.StartXPath = startXPath;
        this.EndXPath = endXPath;
        this.StartXPathOffset = startXPathOffset;
        this.EndXPathOffset = endXPathOffset;

        this.startLefts = startLefts;
        this.startTops = startTops;
        this.endLefts = endLefts;
        this.endTops = endTops;

        this.rects = new ArrayList();
    }

    /**
     * Unlike the other constructors, this one leaves Version at its default "1" and resets the
     * XPath fields explicitly.
     */
    public BDBePubAnnotationItem(String annotationId, String spineId, BDBEPUB_ANNOTATION_TYPE type, String startPosition, String endPosition, String color, ArrayList startLefts, ArrayList startTops, ArrayList endLefts, ArrayList endTops, String text, String memo)
    {
        this.AnnotationId = annotationId;
        this.SpineId = spineId;
        this.StartPosition = startPosition;
        this.EndPosition = endPosition;
        this.Color = color;
        this.Left = new ArrayList();
        this.Top = new ArrayList();
        this.Width = new ArrayList();
        this.Height = new ArrayList();
        this.SelectedText = text;
        this.Memo = memo;
        this.type = type;

        this.StartXPathOffset = 0;
        this.EndXPathOffset = 0;
        this.StartXPath = "";
        this.EndXPath = "";

        this.startLefts = startLefts;
        this.startTops = startTops;
        this.endLefts = endLefts;
        this.endTops = endTops;

        this.rects = new ArrayList();
    }

    /**
     * Takes the version from the caller; the XPath strings keep their empty defaults.
     */
    public BDBePubAnnotationItem(String version, String annotationId, String spineId, BDBEPUB_ANNOTATION_TYPE type, String startPosition, String endPosition, String color, ArrayList startLefts, ArrayList startTops, ArrayList endLefts, ArrayList endTops, String text, String memo)
    {
        this.Version = version;
        this.AnnotationId = annotationId;
        this.SpineId = spineId;
        this.StartPosition = startPosition;
        this.EndPosition = endPosition;
        this.Color = color;
        this.Left = new ArrayList();
        this.Top = new ArrayList();
        this.Width = new ArrayList();
        this.Height = new ArrayList();
        this.SelectedText = text;
        this.Memo = memo;
        this.type = type;

        this.StartXPathOffset = 0;
        this.EndXPathOffset = 0;

        this.startLefts = startLefts;
        this.startTops = startTops;
        this.endLefts = endLefts;
        this.endTops = endTops;

        this.rects = new ArrayList();
    }
    
	/**
	 * Returning 0 tells Android the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.Version);
		dest.writeString(this.AnnotationId);
		dest.writeString(this.SpineId);
		dest.writeString(this.StartPosition);
		dest.writeString(this.EndPosition);
		dest.writeString(this.SelectedText);
		dest.writeString(this.Memo);
		dest.writeInt(BDBEPUB_ANNOTATION_TYPE.toInteger(this.type));
		dest.writeInt(this.PageNo);
		dest.writeString(this.Color);

        // Lists are written with writeList and read back with readArrayList using the Integer
        // class loader.
        dest.writeList(this.Top);
        dest.writeList(this.Left);
        dest.writeList(this.Width);
        dest.writeList(this.Height);
        dest.writeList(this.rects);

		// flags must sit between rects and startTops to match the read side.
		dest.writeByte(this.flags);
        dest.writeList(this.startTops);
        dest.writeList(this.startLefts);
        dest.writeList(this.endLefts);
        dest.writeList(this.endTops);
	}

    /**
     * Android looks up this static CREATOR field to rebuild items from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new AnnotationItemCreator();
}
