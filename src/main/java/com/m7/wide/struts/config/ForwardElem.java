/*
 * Models a forward element of a Struts configuration document, which may sit under an action
 * (local) or under global-forwards (global), as decided by the adoption logic of its base class.
 * Besides name and path accessors, it turns each adopted, named, non-pattern forward into a
 * defined artifact during artifact collection. Local forwards are tied to the artifact of their
 * enclosing action, and global ones to the current module and document file. The path attribute
 * becomes a reference resolved against the referenced module.
 */
package com.m7.wide.struts.config;

import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.GlobalForwardArtifact;
import com.m7.wide.struts.project.artifacts.LocalForwardArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;

import java.io.File;
import java.util.List;

/**
 * Class representing a forward tag element used in the Struts configuration file.
 */
public class ForwardElem extends GlobalLocalTagElem {

   public ForwardElem(Document doc) {
      super(doc);
   }

   public String getForwardName() {
      AttributeValue av = getAttributeValue(NAME_ATTR);
      String text = null;
      if (av != null) {
         text = av.getString();
      }
      return text;
   }

   /**
    * Always stores a new AttributeValue, so a null name is wrapped rather than passed on as null.
    */
   public void setForwardName(String forwardName) {
      AttributeValue av = new AttributeValue(forwardName);
      setAttributeValue(NAME_ATTR, av);
   }

   public String getForwardPath() {
      AttributeValue av = getAttributeValue(PATH_ATTR);
      String text = null;
      if (av != null) {
         text = av.getString();
      }
      return text;
   }

   public void setForwardPath(String forwardPath) {
      AttributeValue av = new AttributeValue(forwardPath);
      setAttributeValue(PATH_ATTR, av);
   }

   /**
    * For local forwards, get the action parent element.
    */
   private ActionElem getActionParent() {

      // Only valid after adoption has marked the forward local; a parent tag named action that is
      // not an ActionElem instance still yields null.
      assert isLocal() : "Cannot get the action parent on a global forward";
      assert getParent() instanceof TagElem : "Getting action parent on a non-adopted forward.";

      TagElem tagParent = (TagElem) getParent();
      if (tagParent instanceof ActionElem) {
         return (ActionElem) tagParent;
      }
      return null;
   }

   public void collectArtifacts(IArtifactCollectionMgr mgr) {
      super.collectArtifacts(mgr);
      String name = getForwardName();
      // isInvalid is true until adoption has classed the forward as local or global, so unadopted
      // forwards and nameless ones define nothing.
      if ((!isInvalid()) && (name != null)) {
         if (!StrutsWildCard.hasPatternSubstitution(name)) {
            // Get the current module
            StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact) mgr
                  .getContextProperty("struts.module");
            // The collection manager must already hold the current module under the struts.module
            // context property.
            assert (moduleArtifact != null);

            // Figure out which module is referenced
            String moduleName = StrutsAttrUtil.getReferencedModuleName(this, null);
            // Without an explicit module reference the path resolves in the current module.
            if (moduleName == null) {
               moduleName = moduleArtifact.getName();
            }

            // Create the forward artifact
            String path = getForwardPath();
            boolean isContextRelative = StrutsAttrUtil.isContextRelative(this);
            File docFile = UrlUtil.getUrlFile(getDocument().getDocumentUrl());
            ElementArtifact forwardArtifact = null;
            if (isLocal()) {
               ActionElem parentAction = getActionParent();
               // A local forward whose action is missing or has no path is skipped entirely, so no
               // artifact is added.
               if (parentAction == null || parentAction.getPath() == null) {
                  return;
               }

               ActionArtifact actionArtifact = StrutsCollectorUtils.getCollectedActionArtifact(
                     moduleArtifact, parentAction.getPath(), mgr);
               // If the parent action has not been collected yet, it is collected now and looked
               // up again, so the forward can attach to its action artifact.
               if (actionArtifact == null) {
                  parentAction.collectArtifacts(mgr);
                  actionArtifact = StrutsCollectorUtils.getCollectedActionArtifact(moduleArtifact,
                        parentAction.getPath(), mgr);
               }
               assert (actionArtifact != null);
               forwardArtifact = new LocalForwardArtifact(name, path, actionArtifact);
               if (path != null) {
                  // Here the path also becomes a reference owned by the action artifact, in
                  // addition to the one created below for the forward artifact.
                  StrutsPath strutsPath = new StrutsPath(path, getDocument(), moduleName, true,
                        isContextRelative, null);
                  StrutsCollectorUtils.createPathReference(this, strutsPath, mgr, actionArtifact, PATH_ATTR, false);
               }
            } else {
               forwardArtifact = new GlobalForwardArtifact(name, path, moduleArtifact, docFile);
            }

            // Add the artifact
            forwardArtifact.setLocation(getModelOffset(), getModelLength());
            mgr.addDefinedArtifact(forwardArtifact);

            // Create a reference to the path
            if (path != null) {
               StrutsPath strutsPath = new StrutsPath(path, getDocument(), moduleName, true,
                     isContextRelative, null);
               StrutsCollectorUtils.createPathReference(this, strutsPath, mgr, forwardArtifact, PATH_ATTR, false);
            }
         }
      }

   }

   /**
    * Validate the tag based on the deployment descriptor semantics
    */
   public void validate(List errors) {
      super.validate(errors);

   }

   /**
    * Adoption compares the parent tag name to this value; any other parent, including
    * global-forwards, makes the forward global.
    */
   protected String getLocalParentTagName() {
      return "action";
   }

   protected String getGlobalParentTagName() {
      return "global-forwards";
   }

   protected String getDefaultConfigurationBean() {
      return CONFIGURATION_BEAN;
   }

   private static final String CONFIGURATION_BEAN = "org.apache.struts.action.ActionForward";

   /**
    * The name of the tag
    */
   public static final String TAG_NAME = "forward";

   //
   // Attribute names
   //

   /**
    * The name of the name attribute.
    */
   public static final String NAME_ATTR = "name";

   /**
    * The name of the path attribute.
    */
   public static final String PATH_ATTR = "path";

   /**
    * The name of the module attribute.
    */
   public static final String MODULE_ATTR = "module";

   /**
    * The name of the context relative attribute.
    */
   public static final String CONTEXT_RELATIVE_ATTR = "contextRelative";

   /**
    * The name of the redirect attribute.
    */
   public static final String REDIRECT_ATTR = "redirect";

}
