/*
 * Collects Dublin Core style metadata from a package document; the TAG_ and ATTR_ constants name
 * the elements and attributes involved, and the fields hold the values for each element. Title is
 * a single string, while every other element gets a list, some public and others package-private.
 * The lists are raw, so their element types are unchecked.
 */
package com.lanbevia.runaengine.epub;

import java.util.ArrayList;
import java.util.List;

public class BDBePubMetaData {
	public static final String TAG_METADATA = "metadata";
	public static final String TAG_TITLE = "title";
	public static final String TAG_CREATOR = "creator";
	public static final String TAG_SUBJECT = "subject";
	public static final String TAG_CONTRIBUTOR = "contributor";
	public static final String TAG_PUBLISHER = "publisher";
	public static final String TAG_COVERAGE = "coverage";
	public static final String TAG_DATE = "date";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_FORMAT = "format";
	public static final String TAG_IDENTIFIER = "identifier";
	public static final String TAG_RELATION = "relation";
	public static final String TAG_LANGUAGE = "language";
	public static final String TAG_RIGHTS = "rights";
	public static final String TAG_SOURCE = "source";
	public static final String TAG_TYPE = "type";

	public static final String TAG_META = "meta";

	public static final String ATTR_ID = "id";
	public static final String ATTR_CONTENT = "content";
	public static final String ATTR_PROPERTY = "property";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_OPF_ROLE = "opf:role";
	public static final String ATTR_OPF_FILE_AS = "opf:file-as";
	public static final String ATTR_OPF_SCHEME = "opf:scheme";
	public static final String ATTR_OPF_EVENT = "opf:event";

	public String Title = "";
	public List Creator = new ArrayList();
	public List Subject = new ArrayList();
	List contributors = new ArrayList();
	public List Publisher = new ArrayList();
	List coverages = new ArrayList();
	List dates = new ArrayList();
	List descriptions = new ArrayList();
	List formats = new ArrayList();
	List identifiers = new ArrayList();
	List relations = new ArrayList();
	public List Language = new ArrayList();
	List rights = new ArrayList();
	List sources = new ArrayList();
	List metas = new ArrayList();
	List types = new ArrayList();

	/**
	 * Clears lists that the field initializers have just created, so a new object starts with
	 * every list empty.
	 */
	public BDBePubMetaData() {
		types.clear();
		dates.clear();
	}
	
	/**
	 * Empties each list and then sets it to null, leaving Title untouched; any later use of a list
	 * field throws NullPointerException, so clear must be the last call on the object.
	 */
	public void clear() {
		Creator.clear();
		Creator = null;
		Subject.clear();
		Subject = null;
		contributors.clear();
		contributors = null;
		Publisher.clear();
		Publisher = null;
		coverages.clear();
		coverages = null;
		dates.clear();
		dates = null;
		descriptions.clear();
		descriptions = null;
		formats.clear();
		formats = null;
		identifiers.clear();
		identifiers = null;
		relations.clear();
		relations = null;
		Language.clear();
		Language = null;
		rights.clear();
		rights = null;
		sources.clear();
		sources = null;
		metas.clear();
		metas = null;
		types.clear();
		types = null;
	};
}
