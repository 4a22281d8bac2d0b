package com.m7.wide.struts.config;

import com.m7.util.ObjectUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.project.artifact.TypeArtifactRef;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.GlobalExeptionArtifact;
import com.m7.wide.struts.project.artifacts.LocalExceptionArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;

import java.io.File;

/**
 * This represents an &lt;exception&gt; element in a struts-config document.
 */
public class ExceptionElem extends GlobalLocalTagElem
{
    /**
     * Create an ExceptionElem.
     */
    public ExceptionElem (Document theDoc)
    {
        super (theDoc);
    }

    /**
     * Get the short name for the exception.
     * @return the short name of the exception.
     */
    public String getExceptionShortClassName ()
    {
        String exceptionClassName = getExceptionClassName ();
        return ObjectUtil.getClassName (exceptionClassName);
    }

    /**
     * Get the exception class name from the type attribute
     * @return the exception class name.
     */
    public String getExceptionClassName ()
    {
        AttributeValue av = getAttributeValue (TYPE_ATTR);

        return av != null ? av.getString () : null;
    }

    /**
     * Set the exception class name in the type attribute
     * @param className The exception class name.
     */
    public void setExceptionClassName (String className)
    {
        // Unlike setFormBeanClassName, a null name is still wrapped in an AttributeValue.
        AttributeValue av = new AttributeValue (className);
        setAttributeValue (TYPE_ATTR, av);
    }

    /**
     * Get the page path where exception handling continues.
     * @return The path to continue to.
     */
    public String getPath ()
    {
        AttributeValue av = getAttributeValue (PATH_ATTR);
        return av != null ? av.getString () : null;
    }

    /**
     * Set the path to continue exception handling to.
     * @param path The path to continue exception handling to
     */
    public void setPath (String path)
    {
        AttributeValue av = new AttributeValue (path);
        setAttributeValue (PATH_ATTR, av);
    }

    /**
     * If this exception is adopted by an action, this function will return that
     * action element.
     * @return The parent ActionElem or null if this is a global exception or is
     *         not adopted.
     */
    public ActionElem getActionParent ()
    {
        // The asserts only run with assertions enabled. Without them, a null parent returns null
        // and a parent that is not a TagElem fails the cast.
        assert isLocal() : "Cannot get the action parent on a global exception";

        assert (getParent() instanceof TagElem) :
            "Getting action parent on a non-adopted exception.";

        TagElem tagParent = (TagElem) getParent ();

        // A TagElem parent that is not an action yields null.
        if (tagParent instanceof ActionElem)
        {
            return (ActionElem) tagParent;
        }

        return null;
    }

    /**
     * @see TagElem#collectArtifacts(IArtifactCollectionMgr)
     */
    public void collectArtifacts(IArtifactCollectionMgr mgr)
    {
        // Runs first so base artifacts are collected even when this element is skipped below.
        super.collectArtifacts (mgr);
        String clazz = getExceptionClassName();

        // Invalid elements and exceptions without a type define no artifact.
        if (isInvalid() || clazz == null)
        {
            return;
        }

        String path = getPath();

        // Requires the collector to have set "struts.module" for the module being scanned.
        StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact)
        mgr.getContextProperty("struts.module");

        assert moduleArtifact != null;

        File docFile = UrlUtil.getUrlFile(getDocument().getDocumentUrl());

        ElementArtifact exceptionArtifact = null;

        if (isLocal())
        {
            ActionElem parentAction = getActionParent();
            // A local exception whose action has no path defines nothing, though super has already
            // collected.
            if (parentAction == null || parentAction.getPath() == null)
            {
                // If we don't have a path associated with us, don't do anything
                // with us
                return;
            }

            ActionArtifact actionArtifact =
                    StrutsCollectorUtils.getCollectedActionArtifact(
                        moduleArtifact,
                        parentAction.getPath(),
                        mgr);

            // Whenever we have an action, it is possible that this document may
            // not have been processed and thus there may not have been an
            // ActionArtifact, when we are doing just the opposite. If that is
            // the case, we'll collect that artifact and then find the
            // reference.
            if (actionArtifact == null)
            {
                // The exception may be visited before its action. Collect the action on demand and
                // look it up again by path.
                parentAction.collectArtifacts(mgr);
                actionArtifact =
                    StrutsCollectorUtils.getCollectedActionArtifact(
                        moduleArtifact,
                        parentAction.getPath(),
                        mgr);
            }

            assert actionArtifact != null;

            // Local exceptions are contained inside references!
            exceptionArtifact = new LocalExceptionArtifact(
                clazz,
                path,
                actionArtifact);

            // Try to set the path to be what its real value should be
            // even though it may not be relative to the module.
            if (path != null)
            {
                // Until we know that the paths should actually be relative
                // to the module we are going to pretend that they are.
                StrutsPath strutsPath =
                    new StrutsPath(
                        path,
                        getDocument(),
                        moduleArtifact.getName(),
                        true,
                        false,
                        null);
                // For a local exception, the path reference is recorded against the action
                // artifact here. It is also recorded against the exception artifact below.
                StrutsCollectorUtils.createPathReference(
                    this,
                    strutsPath,
                    mgr,
                    actionArtifact,
                    PATH_ATTR,
                    false);
            }

            // The action artifact also gets a reference to the exception type.
            mgr.addReferencedArtifact(
                actionArtifact,
                new TypeArtifactRef(mgr.getProjectArtifact(), clazz),
                false,
                this,
                TYPE_ATTR,
                (byte) 0x10);

        }
        else
        {
            // A global exception is owned by the module and tied to this document's file.
            exceptionArtifact = new GlobalExeptionArtifact(
                clazz,
                path,
                moduleArtifact,
                docFile);
        }

        // The location is set from the model offset and length before the artifact is added.
        exceptionArtifact.setLocation(getModelOffset(), getModelLength());

        // Add the exception as appropriate.
        mgr.addDefinedArtifact(exceptionArtifact);
        if (path != null)
        {
            // Until we know that the paths should actually be relative
            // to the module we are going to pretend that they are.
            StrutsPath strutsPath =
                new StrutsPath(
                    path,
                    getDocument(),
                    moduleArtifact.getName(),
                    true,
                    false,
                    null);
            StrutsCollectorUtils.createPathReference(
                this,
                strutsPath,
                mgr,
                exceptionArtifact,
                PATH_ATTR,
                false);
        }

        mgr.addReferencedArtifact(
            exceptionArtifact,
            new TypeArtifactRef(mgr.getProjectArtifact(), clazz),
            false,
            this,
            TYPE_ATTR,
            (byte) 0x10);
    }

    /**
     * The name of the attribute that defines the exception class name.
     */
    public static final String TYPE_ATTR = "type";

    /**
     * The name of the attribute that indicates the path to process the
     * exception at.
     */
    public static final String PATH_ATTR = "path";

    /**
     * The name of the tag for this element.
     */
    public static final String TAG_NAME = "exception";

    /**
     * The name of the attribute for the key that the exception message would
     * be filed under in the message resource if localized.
     */
    public static final String KEY_ATTR = "key";

    /**
     * The name of the attribute for the bundle the exception message would
     * exist under if localized.
     */
    public static final String BUNDLE_ATTR = "bundle";

    /**
     * @see com.m7.wide.struts.config.GlobalLocalTagElem#getLocalParentTagName ()
     */
    protected String getLocalParentTagName ()
    {
        return "action";
    }

    /**
     * @see com.m7.wide.struts.config.GlobalLocalTagElem
     * #getGlobalParentTagName()
     */
    protected String getGlobalParentTagName ()
    {
        return "global-exceptions";
    }

    /**
     * The concatenation is a compile-time constant naming ExceptionConfig.
     */
    private static final String CONFIGURATION_BEAN =
        "org.apache.struts.config" +  ".ExceptionConfig";

    /**
     * @see com.m7.wide.struts.config.StrutsConfigTagElem#getDefaultConfigurationBean()
     */
    protected String getDefaultConfigurationBean()
    {
        return CONFIGURATION_BEAN;
    }


}
