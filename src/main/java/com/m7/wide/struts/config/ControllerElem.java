package com.m7.wide.struts.config;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;

import java.util.Iterator;
import java.util.List;

/**
 * This represents a &lt;controller&gt; element in a struts-config file.
 */
public class ControllerElem extends TagElem
{

    public ControllerElem(Document theDoc)
    {
        super(theDoc);
    }

    /**
     * Figure out the value for the "inputForward" attribute, falling back to
     * a set-property of the same name.
     * @return The boolean value for the this.
     */
    public boolean isInputForward()
    {
        // Cached until invalidateCache clears it.
        if (mIsInputForward == null)
        {
            String value = null;
            AttributeValue av = getAttributeValue(INPUT_FORWARD_ATTR);

            // The inputForward attribute takes precedence. Only when it is absent are set-property
            // children searched, and the first one named inputForward is used.
            if (av == null)
            {
                List<SetPropertyElem> props = ElementIteratorUtil.getTags(
                    "set-property",
                    this,
                    SetPropertyElem.class);
                Iterator iter = props.iterator();

                while (iter.hasNext())
                {
                    SetPropertyElem propElem = (SetPropertyElem) iter.next();
                    if (INPUT_FORWARD_ATTR.equals(propElem.getPropertyName()))
                    {
                        value = propElem.getPropertyValue();
                        break;
                    }
                }
            }
            else
            {
                value = av.getString();
            }

            // Only the exact string "true" yields true. "TRUE", " true" or a missing value all
            // give false.
            mIsInputForward = Boolean.valueOf((value != null && value
                    .equals("true")));
        }
        return mIsInputForward;
    }

    /**
     * @see com.m7.wide.mldoc.TagElem#invalidateCache(boolean)
     */
    protected void invalidateCache(boolean invalidateAttrValuesCache)
    {
        // Reset before delegating so the next isInputForward call re-reads the attribute or
        // property.
        mIsInputForward = null;
        super.invalidateCache(invalidateAttrValuesCache);
    }

    private Boolean mIsInputForward;

    /**
     * The unqualified name of this tag.
     */
    public static final String TAG_NAME = "controller";

    /**
     * The attribute value indicates whether to "forward" or "include" to present
     * input.
     */
    private static final String INPUT_FORWARD_ATTR = "inputForward";

}
