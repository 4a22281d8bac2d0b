package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.elemkit.IncludeElem;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.StrutsValidator;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.Tile;
import com.m7.wide.struts.tiles.TileArtifactRef;
import com.m7.wide.struts.tiles.TileHelper;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;
import com.m7.wide.struts.tiles.config.DefinitionElem;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing the insert element.
 */
public class InsertElem extends IncludeElem implements Tile
{
    private TileHelper mTileHelper = new TileHelper(this);

    /* include url such as the page, component and template attrs may be defined externally */
    private String mIncludeUri;
    /**
     * Separate flag so that a null result is cached too and not computed again.
     */
    private boolean mIncludeUriComputed;
    
    /* caching the result of Map merging */
    private Map mTileParamValues;
    
    public static final String DEFINITION_ATTR = "definition";
    public static final String PAGE_ATTR = "page";
    public static final String COMPONENT_ATTR = "component";
    public static final String TEMPLATE_ATTR = "template";

    public InsertElem(Document doc)
    {
        super(doc);
    }
    
	public String getDefinitionName()
	{
		return ElementUtil.getFixedAttrValue(this, DEFINITION_ATTR);
	}

	public DefinitionElem getDefinition()
	{
		String definitionName = getDefinitionName();
		if (definitionName == null)
		    return null;

		Document document = getDocument();
		StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin(
		        "com.m7.webapp.plugin.struts");
	    CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(document);
		// Null when the compound tiles config has no definition of that name.
		return ctc.getDefinition(definitionName);
	}
	
    public String getTileTemplateUri()
    {
        String page = ElementUtil.getFixedAttrValue(this, PAGE_ATTR);
        // Precedence is page, then component, then template; the first attribute present wins,
        // even if its value is empty.
        if (page == null)
        {
            page = ElementUtil.getFixedAttrValue(this, COMPONENT_ATTR);
            if (page == null)
                page = ElementUtil.getFixedAttrValue(this, TEMPLATE_ATTR);
        }
        
        return page;
    }
	
	public URL getTileTemplateBaseUrl()
	{
	    return getIncludeUrl();
	}
	
	public Map getTileParamValues(boolean deep)
	{
        // Without deep, only the insert's own puts.
        if (!deep)
            return mTileHelper.computeTileParamValues();
        // Filled on the first call; later calls return the same map.
        if (mTileParamValues == null)
        {
            DefinitionElem definition = getDefinition();
            if (definition != null)
            {
               // Copied so that putAll leaves the definition's own map unchanged; the insert's own
               // values override definition values of the same name.
               mTileParamValues = new HashMap(definition.getTileParamValues(true));
               mTileParamValues.putAll(mTileHelper.computeTileParamValues());
            }
            else
            {
               // The helper's map is cached as it is, without a copy.
               mTileParamValues = mTileHelper.computeTileParamValues();
            }
        }
        
        return mTileParamValues;
	}
    
    public List getTileTemplateParams()
    {
        DefinitionElem definition = getDefinition();
        if (definition != null)
            return definition.getTileTemplateParams();
        
        // The insert's own template parameters are used only when no definition resolves.
        return mTileHelper.computeTileTemplateParams();
    }

    public String getIncludeUri()
    {
        if (mIncludeUriComputed)
            return mIncludeUri;
        
        mIncludeUriComputed = true;
        mIncludeUri = null;
        DefinitionElem definition = getDefinition();
        // A resolved definition wins over the page attributes, even if its template URI is null.
        if (definition != null)
            mIncludeUri = definition.getTileTemplateUri();
        else
        {
            String page = getTileTemplateUri();
            if (page != null)
                mIncludeUri = page;
        }
        
        return mIncludeUri;
    }
    
    public boolean isPageInclude()
    {
        return true;
    }

    /**
     * Return if the includeError (for tag includes) should be validated.
     * 
     * @return <code>false</code> since we have more specific validations here.
     */
    protected boolean shouldValidateIncludeError()
    {
        return false;
    }

    /**
     * Validates the insert tag. Overrides the IncludeElem method by verifying
     * that either the definition name or a valid page (or component or template)
     * attribute is specified.  Also validates parameters.
     */
    public void validate(List errors)
    {
        String definitionName = getDefinitionName();
        if (definitionName != null)
        {
            // A definition name that does not resolve yields one message; page attributes and
            // parameters are not checked in this branch.
            if (getDefinition() == null)
            {
                String msg = StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.baseName(),
                        "unknownTile", definitionName);
                errors.add(new ElementMessage(this, msg, ElementMessage.WANNABE_ERROR));
            }
        }
        else
        {
            Document document = getDocument();
            StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin(
                    "com.m7.webapp.plugin.struts");
            String page = getTileTemplateUri();
            StrutsPath strutsPath = new StrutsPath(page, document,
                    plugin.getModuleName(document.getDocumentUrl()), 
                    false, /* frag param or tile attr */
                    true /* must be existent since it is the central template */,
                    null); // no config element
            // Parameters are validated only when the template path itself is valid.
            if (StrutsValidator.validateStrutsPath(this, strutsPath, errors))
            {
                mTileHelper.validate(errors);
            }
        }
        
        // The include error check in the superclass is turned off by shouldValidateIncludeError.
        super.validate(errors);
    }
    
    public void collectArtifacts(IArtifactCollectionMgr collector)
    {
        super.collectArtifacts(collector);
        // -- collect strutspath reference artifacts
        Document document = getDocument();
        StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin(
                "com.m7.webapp.plugin.struts");
        String moduleName = plugin.getModuleName(document.getDocumentUrl());
        // collect the definition ref
        String def = getDefinitionName();
        // An empty definition attribute counts as absent here and falls through to the page
        // attributes.
        if (def!= null && def.length() != 0)
        {
            // collect tile reference
            TileArtifactRef tileRef = new TileArtifactRef(def,
                    StrutsCollectorUtils.getModuleRef(StrutsCollectorUtils.getWebAppArtifact(collector), moduleName));
            collector.addReferencedArtifact(collector.getArtifactFileBeignCollected(), tileRef, false, this, DEFINITION_ATTR, (byte)1);
        }
        else
        {
            // it's not a tile reference - check page attribute
            String page = getTileTemplateUri();
            if (page != null && page.length() != 0)
            {
                StrutsPath strutsPath = new StrutsPath(page, document,
                        moduleName, /*module*/
                    false, /* frag param or tile attr */
                    true /* must be existent since it is the central template */,
                    null); // no config element
                StrutsCollectorUtils.createPathReference(this, strutsPath, collector, collector.getArtifactFileBeignCollected(), PAGE_ATTR, true);
            }
        }
    }
    
    public int fileChanged(URL fileUrl)
    {
        int action = 0;
        
        DefinitionElem definition = getDefinition();
        if (definition != null && fileUrl.equals(definition.getDocument().getDocumentUrl()))
        {
            action = 1;
        }
        
        // Bit 1 is set when the changed file holds the referenced definition, and combined with
        // the flags from the superclass.
        return action | super.fileChanged(fileUrl);
    }    
}
