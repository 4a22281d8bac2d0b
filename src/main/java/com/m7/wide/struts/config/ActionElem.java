package com.m7.wide.struts.config;

import com.m7.util.UrlUtil;
import com.m7.wide.Marker;
import com.m7.wide.jwebapp.JavaValidationUtil;
import com.m7.wide.jwebapp.project.artifact.JavaWebVarArtifact;
import com.m7.wide.mldoc.AttrValueUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.ValidationUtil;
import com.m7.wide.project.artifact.TypeArtifactRef;
import com.m7.wide.project.artifact.WebVariableArtifact;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.FormBeanArtifactRef;
import com.m7.wide.struts.project.artifacts.GlobalForwarArtifactRef;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Models an <action> element of struts-config; its default configuration bean is ActionMapping.
 */
public class ActionElem extends StrutsConfigTagElem
{
	/** Creates new ActionElem */
	public ActionElem(Document doc)
	{
		super(doc);
	}

	/** Returns list of local forwards (ie within the <action>) */
	public List<ForwardElem> getLocalForwards()
	{
		List<ForwardElem> forwards = new ArrayList<ForwardElem>();
		int childCount = getChildrenCount();
		for (int i = 0; i < childCount; i++) {
			DocumentElement childElement = getChild(i);
			if (childElement instanceof ForwardElem) {
				ForwardElem forwardElem = (ForwardElem)childElement;
				forwards.add(forwardElem);
			}
		}
		return forwards;
	}

	/** Returns local forward (ie within the <action>) with specified name, or null if not found. */
	public ForwardElem getLocalForward(String name)
	{
		// A null name returns null and never matches a forward.
		if (name == null)
			return null;
		int childCount = getChildrenCount();
		for (int i = 0; i < childCount; i++) {
			DocumentElement childElement = getChild(i);
			if (childElement instanceof ForwardElem && name.equals(((ForwardElem)childElement).getForwardName()))
				return (ForwardElem)childElement;
		}
		return null;
	}

	/** Returns list of local exceptions (ie within the <action>) */
	public List<ExceptionElem> getLocalExceptions()
	{
		List<ExceptionElem> exceptions = new ArrayList<ExceptionElem>();
		int childCount = getChildrenCount();
		for (int i = 0; i < childCount; i++) {
			DocumentElement childElement = getChild(i);
			if (childElement instanceof ExceptionElem) {
				ExceptionElem exceptionElem = (ExceptionElem)childElement;
				exceptions.add(exceptionElem);
			}
		}
		return exceptions;
	}

	public String getPath()
	{
		AttributeValue av = getAttributeValue(PATH_ATTR);
		String text = null;
		if (av !=null) {
			text = av.getString();
		}
		return text;
	}

	public void setPath(String path)
	{
		AttributeValue av = new AttributeValue(path);
		setAttributeValue(PATH_ATTR, av);
	}

	public String getActionClassName()
	{
		AttributeValue av = getAttributeValue(TYPE_ATTR);
		String text = null;
		if (av != null) {
			text = av.getString();
		}
		return text;
	}
	
	public String getForward()
	{
		// An explicit forward attribute wins. Only without it does a ForwardAction's "parameter"
		// supply the target path.
		AttributeValue av = getAttributeValue(FORWARD_ATTR);
		if (av != null )
			return av.getString();
		// If no forward attr then check if we are using the Struts ForwardAction to implement forward/redirect
		String className = getActionClassName();
		if (className != null && className.equals(FORWARD_ACTION_CLASS_NAME)) {
			av = getAttributeValue(PARAMETER_ATTR);
			if (av != null )
				return av.getString();
		}
		return null;
	}
	public String getFormBeanName()
	{
		AttributeValue av = getAttributeValue(NAME_ATTR);
		String text = null;
		if ( av!= null ) {
			text = av.getString();
		}
		return text;
	}

	/** Returns form type class name referenced by this action. */
	public String getFormType()
	{
		// Find the action-form-bean with name that matches to name attribute
		CompoundStrutsConfigDoc compound = ((StrutsConfigDoc)this.getDocument()).getCompound();
		// Returns null when no bean name is given, the document has no compound, the bean is not
		// declared in the compound config, or the bean declares no class. A non-null result
		// therefore implies a non-null bean name.
		String formType = null;
		String beanName = getFormBeanName();
		if (beanName != null && compound != null) {
			FormBeanElem formBean = (FormBeanElem)compound.getFormBeanMap().get(beanName);
			if (formBean != null)
				if (formBean.getFormBeanClassName() != null) {
					formType = formBean.getFormBeanClassName();
				}
		}
		return formType;
	}

	public FormBeanElem getFormBeanElem()
	{
		String formBeanName = getFormBeanName();
		// An empty name is treated like a missing one. Null is also returned when the document has
		// no compound.
		if (formBeanName != null && !formBeanName.equals("")) {
			CompoundStrutsConfigDoc compound = ((StrutsConfigDoc)this.getDocument()).getCompound();
			if (compound == null)
				return null;
			return (FormBeanElem)compound.getFormBeanMap().get(formBeanName);
		}
		return null;
	}
	
	public boolean getValidateAttrValue()
	{
		// Validation is on unless the attribute says otherwise
		AttributeValue av = getAttributeValue(VALIDATE_ATTR);
		// A missing attribute means validation is on. Any value other than exactly "true", e.g.
		// "TRUE", counts as off.
		return av == null || av.getString().equals("true");
	}

	public Marker getClassMarker()
	{
		String actionClass = getActionClassName();
		if (actionClass!= null) {
			Marker marker = new Marker("java", getDocument().getWebApp());
			marker.setAttributeValue("java.class", actionClass);
			return marker;
		}
		return null;
	}

	/**
	 * Only called from validate, and only when a form bean name that is not a wildcard pattern is
	 * present.
	 */
	private void validateInputAttr(CompoundStrutsConfigDoc compound, List errors)
	{
		// The input attr is not needed when validation is off
		if (!getValidateAttrValue())
			return;

		// Validate "input" attribute
		// If controller input forwards are not enabled then the input specifies the resource to be invoked if a validation error
		// occurs, otherwise it names a global or local forward.

		// First get the input attr value
		AttributeValue av = AttrValueUtil.getNonEmptyAttrValue(this, INPUT_ATTR);
		// A missing input is reported only for Validator forms, as a warning. For other forms it
		// is silently accepted.
		if (av == null) {
			// No input value is only reported for Validator forms
			FormBeanElem formBean = getFormBeanElem();
			if (formBean != null) {
				if (formBean.isValidatorForm(true)) {
					errors.add(new ElementMessage(this,
						StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "emptyActionInput"), ElementMessage.WARNING));
				}
			}
			return;
		}

		String input = av.getString();

		// No check if input refers to dynamic wildcard pattern based forward/path
		if (StrutsWildCard.hasPatternSubstitution(input))
			return;

		if (compound.isControllerInputForward()) {
			// Check that the input is declared forward
			if (!compound.getGlobalForwardMap().containsKey(input) && getLocalForward(input) == null) {
				errors.add(new ElementMessage(this, StrutsResourceUtil.getInstance().getMessage(
					ResourceKeys.baseName(), "invalidActionInputForward", input), ElementMessage.WARNING));
			}
		}
		else {
			// Check that the input is valid action or jsp
			Document document = getDocument();
			StrutsPath strutsPath = new StrutsPath(input, document, compound.getModuleName(), true, false, null);
			StrutsValidator.validateStrutsPath(this, strutsPath, errors);
		}
	}

	private void collectInputAttr(IArtifactCollectionMgr mgr, ActionArtifact actionArtifact,
		StrutsConfigModuleArtifact moduleArtifact, CompoundStrutsConfigDoc compound)
	{
		// The input attr is not needed when validation is off
		if (!getValidateAttrValue())
			return;

		// Collect references of the "input" attribute
		// If controller input forwards are not enabled then the input specifies the resource to be invoked if a validation error
		// occurs, otherwise it names a global or local forward.
		// First get the input attr value
		AttributeValue av = AttrValueUtil.getNonEmptyAttrValue(this, INPUT_ATTR);
		if (av == null)
			return;
		String input = av.getString();

		// No reference if input refers to dynamic wildcard pattern based forward/path
		if (input != null && StrutsWildCard.hasPatternSubstitution(input))
			return;

		if (compound.isControllerInputForward()) {
			// Reference the global forward unless a local forward has the same name
			if (getLocalForward(input) == null) {
				GlobalForwarArtifactRef forwardRef = new GlobalForwarArtifactRef(input,
					StrutsCollectorUtils.getModuleRef(StrutsCollectorUtils.getWebAppArtifact(mgr), moduleArtifact.getName()));
				mgr.addReferencedArtifact(actionArtifact, forwardRef, false, this, INPUT_ATTR, (byte) 1);
			}
		}
		else {
			// Reference the action or jsp given as input
			StrutsPath strutsPath = new StrutsPath(input, getDocument(), moduleArtifact.getName(), true, false, null);
			StrutsCollectorUtils.createPathReference(this, strutsPath, mgr, actionArtifact, INPUT_ATTR, false);
		}
	}

	@Override
	public void validate(List errors)
	{
		super.validate(errors);

		// Check path begins with slash
		String path = getPath();
		if (path != null && !path.startsWith("/")) {
			errors.add(new ElementMessage(this, StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
				"actionPathNoSlash", path), ElementMessage.WANNABE_ERROR));
		}

		// Validate Java class if specified
		String actionClass = getActionClassName();
		if (actionClass != null && !StrutsWildCard.hasPatternSubstitution(actionClass)) {
			JavaValidationUtil.validateType(this, actionClass, errors);
		}

		// Validate local forwards
		ValidationUtil.validateDuplicate(this, ForwardElem.class, NAME_ATTR, errors);

		// Validate local form-bean reference if specified
		String beanName = getFormBeanName();
		// When the document has no compound, validation stops here and the input check is skipped
		// too.
		if (beanName != null && !StrutsWildCard.hasPatternSubstitution(beanName)) {
			CompoundStrutsConfigDoc compound = ((StrutsConfigDoc)this.getDocument()).getCompound();
			if (compound == null)
				return;

			FormBeanElem formBean = (FormBeanElem)compound.getFormBeanMap().get(beanName);
			if (formBean == null) {
				errors.add(new ElementMessage(this, StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
					"unknownFormBean", beanName), ElementMessage.WANNABE_ERROR));
			}

			validateInputAttr(compound, errors);
		}
	}

	@Override
	public void collectArtifacts(IArtifactCollectionMgr mgr)
	{
		super.collectArtifacts(mgr);

		// Get Struts action specific properties
		String actionClass = getActionClassName();

		String path = getPath();
		// Without a path no action artifact is defined and no references are collected. Only the
		// work done by super happens.
		if (path == null)
			return;

		File docFile = UrlUtil.getUrlFile(getDocument().getDocumentUrl());
		// For generated artifacts the definition file is the struts-config.xml where the artifact is declared
		String beanName = getFormBeanName();

		StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact)mgr.getContextProperty(
			"struts.module");
		// The collection context must supply "struts.module". Later code uses it without a null
		// check.
		assert moduleArtifact != null;
		CompoundStrutsConfigDoc compound = ((StrutsConfigDoc)this.getDocument()).getCompound();
		String formType = getFormType();

		// Create action artifact and add it to the collection manager as defined
		ActionArtifact actionArtifact = new ActionArtifact(actionClass, formType, path, moduleArtifact, docFile);
		// The action artifact is defined first so that the references and the variable added below
		// can attach to it.
		mgr.addDefinedArtifact(actionArtifact);
		actionArtifact.setLocation(getModelOffset(), getModelLength());

		// Create artifact reference to the Java class used by the action
		if (actionClass != null && !StrutsWildCard.hasPatternSubstitution(actionClass)) {
			mgr.addReferencedArtifact(actionArtifact, new TypeArtifactRef(mgr.getProjectArtifact(), actionClass),
				true, this, TYPE_ATTR, (byte) 16);
		}

		// Create artifact reference to the form-bean definition
		if (beanName != null && !StrutsWildCard.hasPatternSubstitution(beanName)) {
			FormBeanArtifactRef beanRef = new FormBeanArtifactRef(beanName,
				StrutsCollectorUtils.getModuleRef(StrutsCollectorUtils.getWebAppArtifact(mgr), moduleArtifact.getName()));
			mgr.addReferencedArtifact(actionArtifact, beanRef, false, this, NAME_ATTR, (byte) 1);
		}

		// A non-null formType guarantees beanName is non-null, so the variable always has a name.
		if (formType != null) {
			// Create WebVariableArtifact for the implicit intermediary variable (Form bean in request or session scope)
			String scope = ElementUtil.getFixedAttrValue(this, getAttributeValue(SCOPE_ATTR));
			scope = StrutsCollectorUtils.convertToWebVarScope(scope);
			WebVariableArtifact var = new JavaWebVarArtifact(beanName, actionArtifact,
				getDocument().getWebApp().getProject(), scope, formType);
			var.addLocation(actionArtifact.getDefinitionFile(), getDocument().getWebApp().getProject(),
				getPath(), getModelOffset(), getTotalModelLength());
			mgr.addDefinedArtifact(var);
		}

		// Create artifact reference to the forward or path that this action forwards to
		String forward = getForward();
		
		if (forward != null && !StrutsWildCard.hasPatternSubstitution(forward)) {
			StrutsPath strutsPath = new StrutsPath(forward, getDocument(), moduleArtifact.getName(), true, false, null);
			StrutsCollectorUtils.createPathReference(this, strutsPath, mgr, actionArtifact, FORWARD_ATTR, false);
		}

		// Collect references of the input attribute of the action
		if (beanName != null && compound != null) {
			collectInputAttr(mgr, actionArtifact, moduleArtifact, compound);
		}
	}

	@Override
	public String getDefaultConfigurationBean()
	{
		return CONFIGURATION_BEAN;
	}

	private static final String CONFIGURATION_BEAN = "org.apache.struts.action.ActionMapping";

	public static final String TAG_NAME = "action";
	public static final String PATH_ATTR = "path";
	public static final String NAME_ATTR = "name";
	public static final String TYPE_ATTR = "type";
	public static final String FORWARD_ATTR = "forward";
	public static final String PARAMETER_ATTR = "parameter";
	public static final String VALIDATE_ATTR = "validate";
	public static final String INPUT_ATTR = "input";
	public static final String SCOPE_ATTR = "scope";
	public static final String FORWARD_ACTION_CLASS_NAME = "org.apache.struts.actions.ForwardAction";
}
