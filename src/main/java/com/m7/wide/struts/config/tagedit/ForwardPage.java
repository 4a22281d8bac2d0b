/*
 * Shows the forward child tags of a parent tag as an editable table inside a wizard page. The
 * constructor picks the table columns by checking the forward tag definition for a module
 * attribute, then builds the model and panel. createContents places that panel, and getForwards
 * reads the rows back from it.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.jstudio.tags.tagtable.TagTablePanel;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.BorderLayout;
import java.util.List;

class ForwardPage extends WizardPage {

   // Members
   //---------
   public static final String FORWARD_PAGE = "FORWARD_PAGE";
   private TagTablePanel mTagsPanel;

   // Constructor
   //------------
   public ForwardPage(TagElem parentTag) {
      super(FORWARD_PAGE);
      setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "action.forward.title"));
      setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "action.forward.description"));
      // A forward element is created here only so its tag definition can be asked which attributes
      // it supports.
      DocumentElement forwardElem = parentTag.getDocument().createTagElement(
            DocumentElement.TAG, parentTag.getTagPrefix(), "forward");
      TagAttribute ta = forwardElem.getTagDefinition().getAttribute("module");
      String[] columnAttrNames = null;
      // The third column is module when the definition has that attribute, and contextRelative
      // otherwise.
      if (ta != null) {
         columnAttrNames = new String[]{"name", "path", "module"};
      } else {
         columnAttrNames = new String[]{"name", "path", "contextRelative"};
      }
      TagTableModel model = new TagTableModel(parentTag, new TagPath("forward"), columnAttrNames);
      mTagsPanel = new TagTablePanel(model);
   }

   // Overrides
   //----------

   public List getForwards() {
      return mTagsPanel.getTagsList();
   }

   protected void createContents() {
      setLayout(new BorderLayout());
      setBorder(EMPTY_BORDER);
      add(mTagsPanel, BorderLayout.NORTH);
   }
}
