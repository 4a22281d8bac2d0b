package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagVariationMapper;
import com.m7.wide.mleditor.ElemView;

import java.util.Map;

/**
 * Maps between insert tag variations for Tiles. Currently, the only
 * variation of insert is insert-template, which has the "attribute"
 * attribute. No custom view is provided.
 */
public class InsertTagVariationMapper implements TagVariationMapper
{
    private static final String VARIATION = "insert-template";

    public String computeVariationName(String tagName, Map attributes)
    {
        // we only really care about the "attribute" attribute,
        // which signifies the tiles:insert-template case
        String attribute = (String) attributes.get("attribute");
        if (attribute != null)
            return VARIATION;
        else
            return null;
    }
    
    private static final String ATTRIBUTE_ATTR = "attribute";

    public void initTag(TagElem elem)
    {
        String variationName = elem.getTagDefinition().getVariationName();
        // create attributes based on the tag defn
        if (VARIATION.equals(variationName))
        {
            // The empty value is enough for computeVariationName, which checks only for presence.
            elem.setAttributeValue(ATTRIBUTE_ATTR, new AttributeValue(""));
        }
    }
    
    public String computeViewClassName(TagElem elem)
    {
        // no customized icons
        return null;
    }
    
    public Class computeViewClass(TagElem elem)
    {
        // no customized icons
        return null;
    }

    public void initView(ElemView view)
    {
    }

}
