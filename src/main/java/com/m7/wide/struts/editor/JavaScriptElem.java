/*
 * Validates the Struts javascript tag and collects its artifacts, acting only when dynamic
 * JavaScript is on. isDynaJavaScript treats an absent dynamicJavascript attribute as on. validate
 * warns when formName is missing, or when a fixed formName names no form in the Struts plugin's
 * compound validation config. collectArtifacts first lets the base class collect value references,
 * then records a fixed formName as a reference to a form artifact in the document's module.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.artifact.FormArtifactRef;

import java.util.List;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts html:javascript tag.
 * </p>
 * <br>
 */
public class JavaScriptElem extends TagElem
{
	///////////////////////////////////////////////////////////////////////////
	// private methods


	/**
	 * Returns the dynamicJavascript attr value 
	 */
	private boolean isDynaJavaScript()
	{
		AttributeValue djsValue = getAttributeValue(DYNAMIC_JAVASCRIPT_ATTR);
		// An absent attribute counts as true; any present value other than the exact string
		// "true", such as "TRUE" or "false", turns dynamic checking off.
		return (djsValue == null || djsValue.getString().equals("true"));
	}
	

	///////////////////////////////////////////////////////////////////////////
	// public methods
	
	
	public JavaScriptElem(Document doc)
	{
		super(doc);
	}


	public void validate(List errors)
	{
		if (isDynaJavaScript())
		{
			// only validate for dynamic java scripts
			
			String formName = ElementUtil.getFixedAttrValue(this, FORM_NAME_ATTR);
			// A null fixed value also covers a formName whose value isn't fixed, so the inner
			// check warns only when the attribute is absent altogether.
			if (formName == null)
			{
				// a formName attribute with a non-fixed value is accepted
				
				if ( getAttributeValue(FORM_NAME_ATTR) == null )
				{
					errors.add( new ElementMessage(this, StrutsResourceUtil.getInstance().getMessage(ResourceKeys.htmlBaseName(), "errors.javascript.formNameRequired"), ElementMessage.WARNING) );
				}
			}
			else
			{
				// check if formName refers to an existing form
				
				Document           document = getDocument();
				StrutsPlugin       plugin             = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
				// The form is looked up in the plugin's compound validation config for this
				// document; when no form has that name, the warning carries the form name.
				if (plugin.getCompoundValidationConfig(document).getForm(formName) == null)
				{
					errors.add( new ElementMessage(this, StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "errors.validationFormNotFound", formName), ElementMessage.WARNING) );
				}
			}
		}
		
		// The base validation runs after the formName checks, so formName warnings come first in
		// the list.
		super.validate(errors);
	}
	
	
	/**
	 * @see TagElem#collectArtifacts
	 */
	public void collectArtifacts(IArtifactCollectionMgr collectionMgr)
	{
		super.collectArtifacts(collectionMgr);		// collect value references 

		// Only a fixed formName can become an artifact reference; a non-fixed value is skipped
		// here, though validate accepts it.
		String    formName = ElementUtil.getFixedAttrValue(this, FORM_NAME_ATTR);
		if (formName != null)
		{
			if (isDynaJavaScript())	
			{
				Document     document = getDocument();
				StrutsPlugin plugin   = 
				 (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
				 
				// add <form>  artifact
				
				String     moduleName = plugin.getModuleName( document.getDocumentUrl() );
				// The form reference is scoped to the module that owns this document's URL, looked
				// up under the web-app artifact of the collection manager.
				FormArtifactRef formRef =	
				 new FormArtifactRef(formName, StrutsCollectorUtils.getModuleRef(StrutsCollectorUtils.getWebAppArtifact(collectionMgr), moduleName));

				// The form is registered as referenced from the file currently being collected,
				// and tied to this element's formName attribute.
				collectionMgr.addReferencedArtifact(collectionMgr.getArtifactFileBeignCollected(), formRef, false, this, JavaScriptElem.FORM_NAME_ATTR, (byte) 1);	
			}
		}
		
	}

	public static final String FORM_NAME_ATTR = "formName";
	public static final String DYNAMIC_JAVASCRIPT_ATTR = "dynamicJavascript";

}
