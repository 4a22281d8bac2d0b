/*
 * Validation element for a message argument tag, covering the generic "arg" tag with a position
 * attribute and the fixed-position tags arg0 to arg3. The position is derived from the tag name or
 * the attribute. The key can instead hold a variable reference of the form ${var:name}, which
 * getVarName unpacks and setVarName writes.
 */
package com.m7.wide.struts.validation;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;

public class ArgElem extends ValidationRsrcElem
{
    public static final String ARG_TAG_NAME = "arg"; //NOI18N
    public static final String ARG0_TAG_NAME = "arg0"; //NOI18N
    public static final String ARG1_TAG_NAME = "arg1"; //NOI18N
    public static final String ARG2_TAG_NAME = "arg2"; //NOI18N
    public static final String ARG3_TAG_NAME = "arg3"; //NOI18N

    private static final String POSITION_ATTR = "position"; //NOI18N

    private static final String VAR_PATTERN_PREFIX = "${var:"; //NOI18N
    private static final String VAR_PATTERN_SUFFIX = "}";      //NOI18N

    public ArgElem(Document doc)
    {
        super(doc);
    }

    /**
     * For "arg" the position comes from the position attribute and defaults to 0 when that
     * attribute has no fixed integer value. For argN the digit in the tag name is the position,
     * e.g. "arg2" gives 2.
     */
    public int getPosition()
    {
        String tagName = getTagDefinition().getName();

        if (tagName.equals(ARG_TAG_NAME)) {
            Integer pos =
                ElementUtil.getFixedIntAttrValue(this, POSITION_ATTR);
            return pos != null ? pos.intValue() : 0;
        } else if (tagName.equals(ARG0_TAG_NAME)) {
            return 0;
        } else if (tagName.equals(ARG1_TAG_NAME)) {
            return 1;
        } else if (tagName.equals(ARG2_TAG_NAME)) {
            return 2;
        } else if (tagName.equals(ARG3_TAG_NAME)) {
            return 3;
        }
        // Reached only for a tag name outside the five constants; with assertions disabled it
        // returns 0.
        assert false;
        return 0;
    }

    public void setPosition(int position)
    {
        // This method is only for 'arg' tag. It has no sense to have
        // any mechanism for setting position for other tags at this time.

        assert getTagDefinition().getName().equals(ARG_TAG_NAME);
        setAttributeValue(POSITION_ATTR,
                          new AttributeValue(String.valueOf(position)));
    }

    /**
     * Strips the prefix and suffix, e.g. key "${var:minlength}" gives "minlength". A null key, or
     * one not wrapped in both markers, gives null.
     */
    public String getVarName()
    {
        String argText = getKey();
        if (argText != null &&
            argText.startsWith(VAR_PATTERN_PREFIX) &&
            argText.endsWith(VAR_PATTERN_SUFFIX))
        {
            return argText.substring(VAR_PATTERN_PREFIX.length(),
                                     argText.length() - VAR_PATTERN_SUFFIX.length());
        }
        return null;
    }

    public void setVarName(String varName)
    {
        assert varName != null;

        setKey(computeVarPattern(varName));
        // The key now names a variable rather than a bundle entry, so the resource flag is
        // cleared. FieldElem checks this flag and then skips the key when collecting resource
        // references.
        setResource(false);
    }

    public static String computeVarPattern(String varName)
    {
        return VAR_PATTERN_PREFIX + varName + VAR_PATTERN_SUFFIX;
    }
}
