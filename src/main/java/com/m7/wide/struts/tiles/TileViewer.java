/*
 * Opens a read-only editor that shows a Tiles definition rendered through a small generated JSP.
 * open first checks that the definition exists in the module's combined tiles configuration and
 * that a URL can be resolved for it. If either check fails, it shows an error dialog and stops.
 * Otherwise it creates a JSP document at that URL, fills it with a taglib directive plus an insert
 * tag for the definition, and hands it to the editor.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.WideEnv;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.TagFinder;
import com.m7.wide.mldoc.elemkit.TagLibElem;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;
import com.m7.wide.struts.tiles.config.DefinitionElem;
import com.m7.wide.webapp.WebApp;

import java.net.URL;

public class TileViewer {

	private WebApp mWebApp;
	private String mModuleName;
	private String mTileName;
	
	public TileViewer (WebApp webApp, String moduleName, String tileName) {
		mWebApp = webApp;
		mModuleName = moduleName;
		mTileName = tileName;
	}
	
	public void open() {
		StrutsPlugin plugin = (StrutsPlugin) mWebApp.getPlugin ("com.m7.webapp.plugin.struts");
	    CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(mModuleName);
	    // Looks the name up exactly across all tiles configuration documents of the module.
	    DefinitionElem definition = ctc.getDefinition(mTileName);
	    
	    if (definition == null) {
			MessageDialog.showError(StrutsResourceUtil.getInstance().getMessage(
					ResourceKeys.tilesBaseName(),
					"errors.tileNotFound",
					mTileName));
	    	return;
	    }
	    
	    URL jspSourceUrl = getJspSourceUrl();
	    
	    if (jspSourceUrl == null) {
			MessageDialog.showError(StrutsResourceUtil.getInstance().getMessage(
					ResourceKeys.tilesBaseName(),
					"errors.tileNotViewable",
					mTileName));
	    	return;	    	
	    }
	    
	    
		// The document is created before its text so that getJspSource can ask it for the tiles
		// tag library and its generator.
		Document jspDoc = DocumentFactory.createDocument
			("text/jsp", mWebApp);
		jspDoc.setDocumentUrl(jspSourceUrl);
    	String jspText = getJspSource (jspDoc);
    	if (jspText != null) {
    		jspDoc.setText(jspText);
    		// Make the document read only.
    		jspDoc.setReadOnly(true);
		    WideEnv.getEnv().openEditor(jspSourceUrl, jspDoc);
    	}
	}
	
	
	private URL getJspSourceUrl() {
		// The plugin is given the tile name with a fixed suffix, e.g. main becomes main (Tile); a
		// null result makes open report the tile as not viewable.
		String templateName = mTileName + " (Tile)";
		
		StrutsPlugin plugin = (StrutsPlugin) mWebApp.getPlugin
				("com.m7.webapp.plugin.struts");
		
		return plugin.resolveUri(mModuleName, templateName);
	}
	
	/**
	 * Creates the jsp fragment that inserts the tile definition: a taglib
	 * directive for the tiles taglib followed by a <tiles:insert .../> tag.
	 */
	private String getJspSource (Document document) {
		StringBuffer buffer = new StringBuffer();
		// Append taglib tag with default prefix.
		URL tagLibUrl = TagFinder.getTagLibUrlByUid
			(document, "http://jakarta.apache.org/struts/tags-tiles");
		// When the document knows the tag library, the directive is built as a tag element and
		// generated, so its text follows the document's own formatting; otherwise a literal
		// directive is used. Both use the tiles prefix that the insert tag below needs.
		if (tagLibUrl != null) {
			TagFinder.TagId tagId = TagFinder.getTagsByType
				(document, TagLibElem.class.getName())[0];
			TagLibElem tagLibElem = (TagLibElem) DocumentUtil.createTagElement
				(document, tagId.mTagName, tagId.mTagLibUrl);
			tagLibElem.setTaglibUrl(tagLibUrl);
			tagLibElem.setPrefix("tiles");
			// Generate the String representation of this tag.
			document.getGenerator().generateTag(tagLibElem, true);
			buffer.append(tagLibElem.getText());
		}
		else {
			buffer.append("<%@ taglib uri='http://jakarta.apache.org/struts/tags-tiles' prefix='tiles' %>");
		}
		// Append a <tiles:insert> tag for the definition name.
		buffer.append("<tiles:insert definition='" + mTileName + "'/>");
		return buffer.toString();
	}
    
}
