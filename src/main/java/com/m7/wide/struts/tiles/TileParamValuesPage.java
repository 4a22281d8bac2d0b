/*
 * Shows a wizard page where the user sets values for a tile's template parameters, as a two-column
 * name/value table of put elements. Entering the page writes a description from the base or
 * inserted definition name, or failing that the template URI, and then fills the table with one
 * new put element per named template parameter, prefilled with a copy of the inherited value.
 * getTagsList later returns only the puts that are complete and differ from what is inherited. It
 * depends on entering having run first, because that is what loads the inherited value map.
 */
package com.m7.wide.struts.tiles;

import com.m7.swing.wizard.WizardPage;
import com.m7.util.ObjectUtil;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.jstudio.tags.tagtable.TagTablePanel;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.config.DefinitionElem;
import com.m7.wide.struts.tiles.jsp.InsertElem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TileParamValuesPage extends WizardPage {

	private TagTablePanel mTagsPanel;
	private TagElem mParentTag;
	/**
	 * Maps each parameter name to the PutElem that the tile already has, including puts from base
	 * definitions; updateTagsList sets it and getTagsList reads it to drop unchanged rows.
	 */
	private Map mInheritedParamValues;
	
	public TileParamValuesPage (TagElem parentTag) {
		super("TileParamValuesPage");
		// The page reads template parameters and values through the Tile interface, so the parent
		// must implement it.
		assert parentTag instanceof Tile;
		this.setTitle(StrutsResourceUtil.getInstance().getMessage(
				ResourceKeys.tilesBaseName(),
				"tileParamsPage.title"));
		
		TagTableModel model =
			new TagTableModel (parentTag, new TagPath ("put"), new String[] {"name", "value"});
		model.setSortable(false);
		mTagsPanel = new TagTablePanel (model, false, false);
		mTagsPanel.setBorder(EMPTY_BORDER);
		mParentTag = parentTag;
	}
	
	/**
	 * Also used by the definition wizard's first page, so both pages share one size.
	 */
	public static Dimension preferredPageSize() {
		return new Dimension (400, 200);
	}

	protected void createContents() {
		this.setLayout(new BorderLayout());
		this.add(mTagsPanel, BorderLayout.NORTH);
	}

	public void entering() {
		// Update description and set up the tags list.

		//retrieve the parent tile name
	    String tileName = null;
		// A definition names its base through its extends attribute; any other parent is cast to
		// an insert tag and uses the definition it inserts.
		if(mParentTag instanceof DefinitionElem) {
			tileName = ((DefinitionElem) mParentTag).getBaseTileName();
		} else {
			tileName = ((InsertElem) mParentTag).getDefinitionName();
		}
		
		String desc = null;
		if(tileName != null) {
			desc = StrutsResourceUtil.getInstance().getMessage(
					ResourceKeys.tilesBaseName(),
					"tileParamsPage.baseTileDesc",
					tileName);
			
		} else {
			// With no base or inserted definition, the description names the template instead,
			// e.g. a template URI of /layout.jsp ends up in the page description.
			String templateUri = ((Tile) mParentTag).getTileTemplateUri();
			desc = StrutsResourceUtil.getInstance().getMessage(
				ResourceKeys.tilesBaseName(),
				"tileParamsPage.pageDesc",
				templateUri);
		}
		setDescription(desc);
		
		//update the list of table
		updateTagsList();
	}	
	
	public Dimension getPreferredSize() {
		return preferredPageSize();
	}
	
	private void updateTagsList() {
		Tile tile = (Tile) mParentTag;
		Document document = mParentTag.getDocument();
		List params = tile.getTileTemplateParams();
		int paramsCount = params.size();
		
		// Get all (inherited) tile param values.
		mInheritedParamValues = tile.getTileParamValues(true);
		
		List tagsList = new ArrayList (paramsCount);
				
		// Create put tags with values for all the parameters of the template.
		for (int i = 0; i < paramsCount; i++) {
			TemplateParam param = (TemplateParam) params.get(i);
			String paramName = param.getParamName();
			// Parameters without a name are skipped.
			if (paramName != null) {
				// Each row is a fresh put element made in the parent's document with the parent's
				// tag prefix; it is not appended anywhere here, and the definition wizard appends
				// the kept ones on finish.
				PutElem putElem = (PutElem)
					document.createTagElement
						(DocumentElement.TAG, mParentTag.getTagPrefix(),
								"put");
				putElem.setName(paramName);
				// Get inherited value.
				PutElem inheritedPutElem = (PutElem)
					mInheritedParamValues.get(paramName);
				// A parameter with no inherited value gets a put holding only its name, which
				// getTagsList drops unless the user fills in a value.
				if (inheritedPutElem != null) {
					AttributeValue inheritedValue = inheritedPutElem.getValue();
					// Use a copy so the value is not shared with the inherited put element.
					if (inheritedValue != null) {
						inheritedValue = (AttributeValue) inheritedValue.clone();
					}
					putElem.setValue(inheritedValue);
				}
				tagsList.add(putElem);
			}
		}
		mTagsPanel.setTagsList(tagsList);
		
	}
	
	/**
	 * Returns the final tags list, with incomplete put elements and put
	 * elements equal to the inherited ones removed.
	 * @return the final tags list
	 */
	public List getTagsList() {
		List tagsList = mTagsPanel.getTagsList();
		int size = tagsList.size();
		// Walks backwards so that removing index i does not shift the rows still to be checked.
		for (int i = size - 1; i >= 0; i--) {
			PutElem put = (PutElem) tagsList.get(i);
			String name = put.getName();
			AttributeValue value = put.getValue();
			boolean removeElem = false;
			// Example: the inherited title is Home; a row left at Home is removed, a row changed
			// to About is kept, and a row with no value is removed as well.
			if (name != null && value != null) {
				PutElem origPut = (PutElem) mInheritedParamValues.get(name);
				if (origPut != null &&
					ObjectUtil.equalObjects(value, origPut.getValue())) {
					removeElem = true;
				}
			}
			else {
				removeElem = true;
			}
			
			if (removeElem) {
				tagsList.remove(i);
			}
		}
		return tagsList;
	}
}
