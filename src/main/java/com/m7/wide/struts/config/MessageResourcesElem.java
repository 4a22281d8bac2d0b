/*
 * Models a message-resources element and, during artifact collection, registers one defined
 * artifact per element carrying its key, its parameter as the bundle name, the current module and
 * the configuration file.
 */
package com.m7.wide.struts.config;

import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.elemkit.ResourceBaseNameElem;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.project.artifacts.MessageResourcesArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;

import java.io.File;

/**
 * Class representing a message resources tag element.
 *
 */
public class MessageResourcesElem extends ResourceBaseNameElem {

   //
   // Constructor
   //

   public MessageResourcesElem(Document doc) {
      super(doc);
   }

   //
   // Property accessors
   //

   public String getResourceKey() {
      // Null when the key attribute is absent; getResourceParameter reads parameter the same way.
      AttributeValue av = getAttributeValue("key");
      String text = null;
      if (av != null) {
         text = av.getString();
      }
      return text;
   }

   public String getResourceParameter() {
      AttributeValue av = getAttributeValue("parameter");
      String text = null;
      if (av != null) {
         text = av.getString();
      }
      return text;
   }

   public void collectArtifacts(IArtifactCollectionMgr mgr) {
      // Call the base class first.
      super.collectArtifacts(mgr);

      // Figure out which module we are part of.
      StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact) mgr
            .getContextProperty("struts.module");
      // The collection manager must already hold the module under the struts.module context
      // property.
      assert (moduleArtifact != null);

      // Create an artifact for this message resource
      File docFile = UrlUtil.getUrlFile(getDocument().getDocumentUrl());
      String bundle = getResourceParameter();
      // The key and bundle may be null when their attributes are absent; the artifact is still
      // created and added.
      MessageResourcesArtifact artifact = new MessageResourcesArtifact(getResourceKey(), bundle, moduleArtifact, docFile);
      // Location covers this element's model offset and length.
      artifact.setLocation(getModelOffset(), getModelLength());

      mgr.addDefinedArtifact(artifact);
   }
}
