package com.m7.wide.struts.config;

import com.m7.util.ObjectUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;

/**
 * Class which captures tag elements which can occur either at top-level in the
 * struts configuration file or locally to an action.
 */
abstract class GlobalLocalTagElem extends StrutsConfigTagElem {

   protected GlobalLocalTagElem(Document doc) {
      super(doc);
   }

   /**
    * Check if this tag element is local to an action.
    */
   public boolean isLocal() {
      return mIsLocal;
   }

   /**
    * Check if this tag is global to all actions.
    */
   public boolean isGlobal() {
      return mIsGlobal;
   }

   public boolean isInvalid() {
      // True only before the first adoption, because adopting always sets exactly one of the two
      // flags.
      return (!isLocal() && !isGlobal());
   }

   protected abstract String getLocalParentTagName();

   protected abstract String getGlobalParentTagName();

   /**
    * Update the adopted status for this element.
    */
   public void setAdopted(boolean isAdopted) {
      // Both flags are cleared and recomputed on every adoption. Only a tag parent with the local
      // parent name counts as local; any other parent, including a non-tag one, counts as global.
      // Un-adopting leaves the flags as they were.
      if (isAdopted) {
         mIsGlobal = false;
         mIsLocal = false;
         DocumentElement tagParent = getParent();
         if ((tagParent instanceof TagElem)
               && ObjectUtil.equalObjects(tagParent.getTagDefinition().getName(),
                     getLocalParentTagName())) {
            // Local element
            mIsLocal = true;
         } else {
            // Global element
            mIsGlobal = true;
         }
      }
      super.setAdopted(isAdopted);
   }

   //
   // Data members
   //

   private boolean mIsLocal = false;
   private boolean mIsGlobal = false;
}
