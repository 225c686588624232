/*
 * A CountDownLatch that also carries results between threads: one side stores page size, device
 * type, orientation, page counts and bookmark, anchor or annotation data, then counts down, while
 * the other waits in the inherited await and reads the values back. Every accessor is synchronized
 * on the lock, so values written before the countdown are visible to the reader.
 */
package com.lanbevia.runaengine.epubviewer;

import java.util.concurrent.CountDownLatch;

public class BDBePubSciptLock extends CountDownLatch 
{			
	/**
	 * Each field starts at zero, false or null, which is what its getter returns if no setter ran.
	 */
	protected int mPageWidth = 0;
	protected int mPageHeight = 0;
	protected boolean mIsTablet = false;
	protected int mOrientation = 0;
	
	protected int mCurrentPage = 0;
	protected int mTotalPage = 0;
	
	protected String mBookmarkId = null;
	protected int mBookmarkPage = 0;	
	
	protected String mBookmarkCfi = null;
	protected String mBookmarText = null;
	
	protected String mAnchorId = null;
	protected int mAnchorkPage = 0;
	
	protected String mAnnotationId = null;
	protected BDBePubAnnotationItem mAnnotaionItem = null;

	/**
	 * count is the number of countDown calls needed before await returns; a negative count makes
	 * the latch throw IllegalArgumentException.
	 */
	public BDBePubSciptLock(int count) 
	{
		super(count);
	}
	
	/**
	 * Sets all four layout values under one lock, so a reader never pairs a width from one call
	 * with a height from another.
	 */
	public synchronized void SetData(int width,int height,boolean isTablet,int orientation)
	{
		mPageWidth = width;
		mPageHeight = height;
		mIsTablet = isTablet;
		mOrientation = orientation;
	}
	
	public synchronized int GetPageWidth()
	{
		return mPageWidth;
	}
	
	public synchronized int GetPageHeight()
	{
		return mPageHeight;
	}
	
	public synchronized boolean IsTablet()
	{
		return mIsTablet;
	}

	public synchronized int GetOrientation()
	{
		return mOrientation;
	}
	
	public synchronized int GetCurrentPage()
	{
		return mCurrentPage;
	}
	
	public synchronized void SetCurrentPage(int page)
	{
		mCurrentPage = page;
	}
		
	public synchronized int GetTotalPage()
	{
		return mTotalPage;
	}
	
	public synchronized void SetTotalPage(int totalPage)
	{
		mTotalPage = totalPage;
	}	
	
	public synchronized String GetBookmarkId()
	{
		return mBookmarkId;
	}
	
	public synchronized int GetBookmarkPage()
	{
		return mBookmarkPage;
	}
	
	public synchronized String GetBookmarkCfi()
	{
		return mBookmarkCfi;
	}
	
	public synchronized String GetBookmarkText()
	{
		return mBookmarText;
	}
	
	
	/**
	 * Overwrites the page and id but keeps any earlier CFI and text.
	 */
	public synchronized void SetBookmarkData(int page,String bookmarkId)
	{
		mBookmarkPage = page;
		mBookmarkId = bookmarkId;
	}	
	
	/**
	 * Overwrites page, CFI and text but keeps any earlier bookmark id; both overloads share
	 * mBookmarkPage.
	 */
	public synchronized void SetBookmarkData(int page,String bookmarkCfi,String text)
	{
		mBookmarkPage = page;
		mBookmarkCfi = bookmarkCfi;
		mBookmarText = text;
	}
	
	public synchronized String GetAnchorId()
	{
		return mAnchorId;
	}
	
	public synchronized int GetAnchorPage()
	{
		return mAnchorkPage;
	}	
	
	public synchronized void SetAnchorData(String id, int page)
	{
		mAnchorId = id;
		mAnchorkPage = page;
	}	
	
	public synchronized String GetAnnotationId()
	{
		return mAnnotationId;
	}
	
	public synchronized void SetAnnotationId(String id)
	{
		mAnnotationId = id;
	}		
	
	public synchronized BDBePubAnnotationItem GetAnnotationItem()
	{
		return mAnnotaionItem;
	}
	
	public synchronized void SetAnnotationItem(BDBePubAnnotationItem item)
	{
		mAnnotaionItem = item;
	}	
}
