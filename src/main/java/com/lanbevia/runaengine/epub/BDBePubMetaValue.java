/*
 * Holds one creator value with its role, file-as form and relator type.
 */
package com.lanbevia.runaengine.epub;

public class BDBePubMetaValue {
	public String ROLE = "";
	public String FileAS = "";
	public BDBePubMarcType type = BDBePubMarcType.Author;
	public String Value = "";
}
