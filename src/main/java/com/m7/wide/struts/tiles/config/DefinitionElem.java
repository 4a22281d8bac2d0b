/*
 * Models a Tiles definition element and works out its template, template parameters and parameter
 * values, following the extends attribute to a base definition when its own data is missing. Base
 * lookup goes through the module's combined tiles configuration, and each walk up the chain is
 * guarded by a cycle check so that circular extends attributes stop the recursion. Deep parameter
 * values are cached in a field that invalidateCache clears. The element also validates its path,
 * extends attribute and put tags, and records itself, its path, its base and its puts as project
 * artifacts.
 */
package com.m7.wide.struts.tiles.config;

import com.m7.util.MapUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.StrutsValidator;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.PutElem;
import com.m7.wide.struts.tiles.Tile;
import com.m7.wide.struts.tiles.TileArtifact;
import com.m7.wide.struts.tiles.TileArtifactRef;
import com.m7.wide.struts.tiles.TileHelper;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DefinitionElem extends TagElem implements Tile {

    /**
     * Works out this definition's own put values and template parameters and validates its puts.
     */
    private TileHelper mTileHelper;

    /**
     * Cached result of getTileParamValues(true); null means it has not been computed since the
     * last cache invalidation.
     */
    private Map mTileParamValues;

    public static final String TAG_NAME = "definition";
    
    public static final String NAME_ATTR = "name";
    public static final String PATH_ATTR = "path";
    public static final String TEMPLATE_ATTR = "template";
    public static final String PAGE_ATTR = "page";
    public static final String EXTENDS_ATTR = "extends";

    public DefinitionElem (Document doc) {
        super (doc);
        mTileHelper = new TileHelper (this);
    }
    
    public String getName() {
        return ElementUtil.getFixedAttrValue(this, NAME_ATTR);
    }
    
    /**
     * Precedence is path, then page, then template; e.g. with page and template both set, the page
     * value is returned.
     */
    public String getPath() {
        String path = ElementUtil.getFixedAttrValue(this, PATH_ATTR);
        if (path == null) {
            // Fall back to the page and template attributes.
            path = ElementUtil.getFixedAttrValue(this, PAGE_ATTR);
            if (path == null) {
                path = ElementUtil.getFixedAttrValue(this, TEMPLATE_ATTR);
            }
        }
        return path;
    }
    
    public String getBaseTileName () {
    	return ElementUtil.getFixedAttrValue(this, EXTENDS_ATTR);
    }
    
    public void setBaseTileName (String baseTileName) {
    	setAttributeValue(EXTENDS_ATTR, new AttributeValue(baseTileName));
    }
    
    /**
     * Returns null when there is no extends attribute or when the module of this document has no
     * definition with that name.
     */
    public DefinitionElem getBaseTile () {
        DefinitionElem baseTile = null;
        String baseName = getBaseTileName();
        if (baseName != null) {
            Document document = getDocument();
            StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin
                    ("com.m7.webapp.plugin.struts");
            CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(document);
            baseTile = ctc.getDefinition(baseName);
        }
        return baseTile;
    }


    /**
     * Walks the extends chain starting at the base and collects names, returning true as soon as a
     * name repeats. Example: A extends B, B extends C, C extends B visits B, C, B and returns
     * true, even though A itself is not in the loop.
     */
    private boolean isCircularBase () {
        if (getBaseTileName() == null) {
            return false;
        }
        HashSet names = new HashSet();
        DefinitionElem baseTile = getBaseTile();
        while (baseTile != null) {
            String name = baseTile.getName();
            if (names.contains(name)) {
                return true;
            }
            names.add(name);
            baseTile = baseTile.getBaseTile();
        }
        return false;
    }
    
    public List<PutElem> getPutTags() {
        return ElementIteratorUtil.getTags("put", this, PutElem.class);
    }

    public String getTileTemplateUri() {
        String path = getPath();
        if (path == null) {
            // Try derived definitions.
            DefinitionElem baseTile = getBaseTile();
            // The cycle check ends the recursion, e.g. a definition without a path that extends
            // itself gets null here.
            if (baseTile != null && !isCircularBase()) {
                // Get template specified in base definition instead.
                path = baseTile.getTileTemplateUri();
            }
        }
        return path;
    }

    public URL getTileTemplateBaseUrl() {
        String uri = getTileTemplateUri();
        if (uri == null) {
            return null;
        }
        return getDocument().getWebApp().resolveUri(uri);
    }

    public Map getTileParamValues(boolean deep) {
        if (!deep) {
            // Shallow values are recomputed on every call and are not cached.
            return mTileHelper.computeTileParamValues();
        }
        if (mTileParamValues == null) {
            Map values = mTileHelper.computeTileParamValues();
            DefinitionElem baseTile = getBaseTile();
            // Own values take priority: if this sets title and the base sets title and body, the
            // result has this title and the base's body.
            if (baseTile != null && !isCircularBase()) {
                // Add the values of the base definition that are not set here.
                Map baseValues = baseTile.getTileParamValues(deep);
                MapUtil.putAllMissing(baseValues, values);
            }
            mTileParamValues = values;
        }
        return mTileParamValues;
    }

    public List getTileTemplateParams() {
        List params;
        // Parameters come from this definition's template when it has a path, page or template
        // attribute, otherwise from the nearest base that has one; no base or a circular chain
        // gives an empty list.
        String templatePage = getPath();
        if (templatePage == null) {
            DefinitionElem baseTile = getBaseTile();
            if (baseTile == null || isCircularBase()) {
                params = Collections.EMPTY_LIST;
            }
            else {
                params = baseTile.getTileTemplateParams();
            }
        }
        else {
            params = mTileHelper.computeTileTemplateParams();
        }
        return params;
    }

    public void validate (List errors) {
        super.validate (errors);
        // Validate path attribute.
        Document document = getDocument();
        StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin
                ("com.m7.webapp.plugin.struts");
        String path = getPath();
        // Only a path that is present is checked, in the module that the URL of this document
        // belongs to.
        if (path != null) {
            StrutsPath strutsPath = new StrutsPath (path, document,
                    plugin.getModuleName (document.getDocumentUrl()),
                    false, true, null);
            StrutsValidator.validateStrutsPath(this, strutsPath, errors);
        }
        // Validate extends attribute.
        String baseName = getBaseTileName();
        if (baseName != null) {
            String msg = null;
            // An unknown base is reported before a circular one, so a definition gets at most one
            // extends message.
            if (getBaseTile() == null) {
                msg = StrutsResourceUtil.getInstance().getMessage
                    (ResourceKeys.baseName(), "unknownTile",
                     baseName);
            }
            else if (isCircularBase()) {
                msg = StrutsResourceUtil.getInstance().getMessage
                    (ResourceKeys.baseName(), "circularTileBase",
                            baseName);
            }
            if (msg != null) {
                errors.add (new ElementMessage (this, msg,
                                                ElementMessage.WANNABE_ERROR));
            }
        }
        // Validate put tags.
        mTileHelper.validate(errors);
    }

    public void collectArtifacts(IArtifactCollectionMgr artifactCollectionMgr) {
        super.collectArtifacts(artifactCollectionMgr);
        String definitionName = getName();
        // Definitions without a name produce no artifacts, not even references from their path,
        // base or puts.
        if (definitionName == null || definitionName.length() == 0) {
            return;
        }
        
        // Expects the collection manager to carry the current module artifact under the
        // struts.module property; its name scopes the path and base references.
        StrutsConfigModuleArtifact moduleArtifact =
            (StrutsConfigModuleArtifact)
            artifactCollectionMgr.getContextProperty("struts.module");

        File configInfoFile = UrlUtil.getUrlFile(
                getDocument().getDocumentUrl());
        TileArtifact tileArtifact = new TileArtifact(definitionName,
                                                     moduleArtifact,
                                                     configInfoFile);
        
        artifactCollectionMgr.addDefinedArtifact(tileArtifact);
        // The artifact's location spans this element's offset and length in the document model.
        tileArtifact.setLocation(this.getModelOffset(),
                                 this.getModelLength());
        
        String pathName = getPath();
        if (pathName != null && pathName.length() != 0) {
            StrutsPath strutsPath = new StrutsPath(
                pathName, getDocument(), moduleArtifact.getName(),
                false, true, null);
            StrutsCollectorUtils.createPathReference(this, strutsPath,
                    artifactCollectionMgr, tileArtifact, PATH_ATTR, true);
        }

        String baseTileName = getBaseTileName();
        if (baseTileName != null && baseTileName.length() != 0) {
            TileArtifactRef tileRef =
                new TileArtifactRef(baseTileName,
                                        StrutsCollectorUtils.getModuleRef(
                                StrutsCollectorUtils.getWebAppArtifact(artifactCollectionMgr),
                                moduleArtifact.getName()));
            // The base is recorded as a reference from this tile's artifact, tied to the extends
            // attribute of this element.
            artifactCollectionMgr.addReferencedArtifact(tileArtifact,
                                                        tileRef,
                                                        false,
                                                        this, EXTENDS_ATTR,
                                                        (byte) 1);
        }
        
        List<PutElem> putTags = ElementIteratorUtil.getTags(
                "put", this, PutElem.class);
        // Each put reports its own references against this tile's artifact.
        for (PutElem putElem : putTags) {
            putElem.collectArtifacts(artifactCollectionMgr, tileArtifact);
        }
    }
    
    protected void invalidateCache (boolean childOnly) {
        // Cleared before the superclass call, so the next deep lookup recomputes from the current
        // attributes and children.
        mTileParamValues = null;
        super.invalidateCache (childOnly);
    }

}
