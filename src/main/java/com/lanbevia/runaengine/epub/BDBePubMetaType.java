/*
 * Names package entry types such as cover or toc, plus the rendition layout, orientation and
 * spread properties; toString returns the label, so COVERIMAGE gives cover-image.
 */
package com.lanbevia.runaengine.epub;

public enum BDBePubMetaType {

	COVER("cover"),
	COVERIMAGE("cover-image"),
	TITLE("title"),
	TITLE_PAGE("title-page"),
	AUTHOR("author"),
	PUBLISHER("publisher"),
	TOC("toc"),
	INDEX("index"),
	GLOSSARY("glossary"),
	ACKNOWLEDGEMENTS("acknowledgements"),
	BIBLIOGRAPHY("bibliography"),
	COLOPHON("colophon"),
	COPYRIGHT_PAGE("copyright-page"),
	DEDICATION("dedication"),
	EPIGRAPH("epigraph"),
	FOREWORD("foreword"),
	LOI("loi"),
	LOT("lot"),
	NOTES("notes"),
	PREFACE("preface"),
	TEXT("text"),
	NCX("ncx"),

	LAYOUT("rendition:layout"),
	ORIENTATION("rendition:orientation"),
	SPREAD("rendition:spread");


	private BDBePubMetaType(String type) {
		this.label = type;
	}
	private String label;
	
	@Override
	public final String toString() {
		return this.label;
	}

}
