package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.elemkit.IncludeElem;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.tiles.PutElem;
import com.m7.wide.struts.tiles.TemplateParam;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;
import com.m7.wide.struts.tiles.config.DefinitionElem;

import java.net.URL;

/**
 * Tile template parameter that includes the page supplied for it
 * by the including "insert" tag.
 */
public class TileTemplateParamElem extends IncludeElem implements TemplateParam
{
    /**
     * The include URI resolved for this parameter.
     */
    private String mIncludeUri;

    /**
     * Indicates whether mIncludeUri was computed or not.
     */
    private boolean mIncludeUriComputed;

    /**
     * Set only by setExternal, and only when the including element is an InsertElem. While it is
     * null, getIncludeUri yields null.
     */
    private InsertElem mIncludingInsert;

    /**
     * Set only when the put value resolves to a definition. fileChanged uses it to reparse when
     * that definition's file changes.
     */
    private DefinitionElem mDefinitionElem;

    /**
     * Name of parameter that contains attribute name in tag definition.
     * @see TagDefinition#getElementParams()
     */
    private static final String NAME_ATTR_PARAM = "name-attribute"; //NOI18N

    /**
     * Name of parameter attribute that enables or disables required
     * existence of the parameter in "insert" tag.
     * @see TagDefinition#getElementParams()
     */
    private static final String IGNORE_ATTR = "ignore"; //NOI18N

    public TileTemplateParamElem(Document doc)
    {
        super(doc);
    }

    /**
     * Returns the name of the parameter.
     */
    public String getParamName()
    {
        // The attribute holding the parameter name is not fixed. The tag definition names it
        // through its "name-attribute" parameter.
        String attrName = (String)
            getTagDefinition().getElementParams().get(NAME_ATTR_PARAM);

        assert attrName != null;

        return ElementUtil.getFixedAttrValue(this, attrName);
    }

    /**
     * A param is considered required unless the literal value
     * of "ignore" attribute equals "true".
     */
    public boolean isParamRequired()
    {
        String ignore = ElementUtil.getFixedAttrValue(this, IGNORE_ATTR);
        return !"true".equals(ignore); //NOI18N
    }

    /**
     * Returns <code>true</code>.
     */
    public boolean isTileParam()
    {
        return true;
    }

    /**
     * Returns the URI supplied for this parameter by the including
     * &lt;insert&gt; tag: either the put value itself or the template
     * of the definition it names.
     * @return <code>null</code> if the parameter has no fixed value in the
     * including insert or its value type does not denote a page.
     */
    public String getIncludeUri()
    {
        if (mIncludeUriComputed) {
            return mIncludeUri;
        }
        // The flag is set before any early return, so a null result is cached too. Later calls
        // return the first outcome without recomputing.
        mIncludeUriComputed = true;
        mIncludeUri = null;

        String paramName = getParamName();

        if (paramName == null || mIncludingInsert == null) {
            return null;
        }

        PutElem pe = (PutElem) mIncludingInsert.getTileParamValues(true).get(paramName);

        if (pe == null) {
            return null;
        }

        String value = pe.getFixedValue();

        if (value == null) {
            return null;
        }

        int valueType = pe.getComputedValueType();

        // Undefined and string values give no include URI.
        if (valueType == PutElem.UNDEFINED_TYPE ||
            valueType == PutElem.STRING_TYPE)
        {
            return null;
        }

        // The URI is the template of the named definition. An unknown definition name leaves the
        // result null.
        if (valueType == PutElem.DEFINITION_TYPE) {

            // This is definition

            Document document = getDocument();

            StrutsPlugin plugin = (StrutsPlugin)
                document.getWebApp().getPlugin("com.m7.webapp.plugin.struts"); //NOI18N

            CompoundTilesConfig ctc =
                plugin.getCompoundTilesConfig(document);

            DefinitionElem definition = ctc.getDefinition(value);

            if (definition != null) {
                mIncludeUri = definition.getTileTemplateUri();
                mDefinitionElem = definition;
            }
        } else {
            // Any other value type means the fixed value is used as the URI as is.
            mIncludeUri = value;
        }
        return mIncludeUri;
    }

    /**
     * Returns <code>true</code>.
     *
     * @see IncludeElem#isPageInclude()
     */
    public boolean isPageInclude()
    {
        return true;
    }

    public boolean reparseOnModify()
    {
        return false;
    }

    /**
     * Overriden to be able to use the including insert from where to get tile param values.
     */
    public void setExternal(boolean isExternal,
                            boolean isPageIncluded,
                            IncludeElem includeElem)
    {
        super.setExternal(isExternal, isPageIncluded, includeElem);

        // Only an external include by an InsertElem supplies put values. Other includers leave the
        // previous insert in place.
        if (isExternal && includeElem instanceof InsertElem) {
            mIncludingInsert = (InsertElem) includeElem;
        }
    }

    /**
     * The template param may depend on a definition in another file,
     * so a change of that file requires reparsing this document.
     */
    public int fileChanged(URL url)
    {
        // The action flags from this check and from the superclass are OR-ed together, so neither
        // one hides the other.
        int action = 0;

        // Reparse if DefinitionElem's file is changed

        if (mDefinitionElem != null &&
            url.equals(mDefinitionElem.getDocument().getDocumentUrl()))
        {
            action = 1;
        }

        // Call super in order to reparse content file if it was changed

        return action | super.fileChanged(url);
    }
}
