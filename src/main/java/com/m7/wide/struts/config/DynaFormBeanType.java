package com.m7.wide.struts.config;

import com.m7.wide.Marker;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jwebapp.JavaDataType;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

import java.util.Iterator;
import java.util.List;

/**
 * This implement a type that is used to provide the required fields for a
 * for bean of the type DynaActionForm.
 */
public class DynaFormBeanType extends DataType
{

    private Marker mMarker;

    /**
     * Create a DynaFormBeanType to go with the given form bean.
     * @param formBean The form bean element that has properties.
     * @param context The webapp to get data type information from.
     */
    public DynaFormBeanType(
        FormBeanElem formBean,
        WebApp context)
    {
        super (formBean.getFormBeanClassName(), context);

        List<FormBeanPropertyElem> properties = formBean.getProperties();

        Iterator<FormBeanPropertyElem> iter = properties.iterator();
        while (iter.hasNext ())
        {
            FormBeanPropertyElem property = iter.next();

            String fieldTypeName = property.getPropertyType();

            // Properties without a type are skipped entirely and never become fields.
            if (fieldTypeName == null)
            {
                continue;
            }

            DataType propertyType = context.getDataType (fieldTypeName, null);
            Field field = new DynaFormBeanField(
                property.getPropertyName(),
                propertyType,
                property);

            addField (field);
        }

        // Every dyna bean also exposes a "map" field read through getMap. It is added after the
        // declared properties.
        Field mapField = new JavaDataType.JavaField(
            "map",
            context.getDataType ("java.util.Map", null),
            "getMap");
        addField(mapField);

        // Lazy forms accept properties that are not declared, so undeclared field names are
        // allowed.
        if (formBean.isLazyForm())
        {
            setUnknownFields();
        }

        // The marker is computed once here. Its name comes from the "dynaBeanMarkerName" message
        // with the form bean name as argument.
        computeMarker(formBean);
    }

    private void computeMarker(FormBeanElem formBeanElem)
    {
        Marker m = new ElemMarker(formBeanElem);
        m.setName(StrutsResourceUtil.getInstance().getMessage(
            ResourceKeys.baseName(),
            "dynaBeanMarkerName",
            formBeanElem.getFormBeanName()));
        mMarker = m;
    }

    /**
     * If a DynaFormBeanType is returned, the marker for it is a special case.
     * It even uses real elements where applicable.
     * @see com.m7.wide.webapp.DataType#getMarker()
     */
    public Marker getMarker()
    {
        return mMarker;
    }

    /**
     * Create a special case of a field to provide for a specific mapping
     * from the form bean property to the location of the actual property
     * element for more accurate marker production.
     */
    private static class DynaFormBeanField extends Field
    {

        private FormBeanPropertyElem mPropElem;

        /**
         * Create a field that returns the form bean property element.
         * @param propName the name of the property.
         * @param type the type of the property.
         * @param propElem the element that defines the property.
         */
        public DynaFormBeanField(
            String propName,
            DataType type,
            FormBeanPropertyElem propElem)
        {
            super(propName, type);

            mPropElem = propElem;
        }

        /**
         * The marker points at the defining property element.
         */
        public Marker getMarker(DataType owningType)
        {
            // A new marker on each call points at the defining form-property element rather than
            // at the bean class; owningType is not used.
            return new ElemMarker(mPropElem);
        }

    }
}
