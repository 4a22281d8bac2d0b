/*
 * Edits a forward element, putting a StrutsPathPanel in place of the generic editor for the path
 * attribute. createCustomAttrPanels builds the panel. initFields then loads the forward path into
 * it, and getEditedAttrValues writes its path back under "path". fieldChanged keeps the panel's
 * context-relative flag in step with the contextRelative attribute editor. The panel field is
 * assigned only in createCustomAttrPanels, so the other overrides depend on it having run first.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.struts.tags.attredit.StrutsPathPanel;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.Map;

public class ForwardTagEditor extends DefaultTagEditor {

   // Members
   private StrutsPathPanel mPathAttrPanel;

   // Constructor
   //------------
   public ForwardTagEditor(DocumentElement elem, TagEditInfo elemTypeInfo) {
      super(elem, elemTypeInfo);
   }

   // Overrides
   //----------
   protected AttrEditorGroupPanel[] createCustomAttrPanels(String groupName) {
      // Only the path group is expected to be handled here.
      assert groupName.equals(PATH_GROUP_NAME);

      DocumentElement element = getElement();
      TagAttribute ta = element.getTagDefinition().getAttribute("path");
      String title = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "forward.path");

      // Creating a target page from the panel is offered only for elements that are not adopted.
      boolean allowCreatePage = !element.isAdopted();
      // The path counts as context-relative if the attribute's editor parameter is set or the
      // element itself is marked context-relative.
      boolean isContextRelative = (ta.getEditorParam() || StrutsAttrUtil.isContextRelative(element));
      mPathAttrPanel = new StrutsPathPanel(getElement(), ta, title, isModal(), isFormEditing(), allowCreatePage, true, false, isContextRelative);
      return new AttrEditorGroupPanel[]{mPathAttrPanel};
   }

   protected void initFields() {
      super.initFields();

      ForwardElem elem = (ForwardElem) getElement();
      mPathAttrPanel.setPath(elem.getForwardPath());
   }

   protected Map getEditedAttrValues() {
      Map map = super.getEditedAttrValues();

      String value = mPathAttrPanel.getPath();
      // An empty panel stores a null entry under "path" rather than leaving the key out.
      map.put("path", (value != null ? new AttributeValue(value) : null));
      return map;
   }

   protected void fieldChanged(AttrEditor attrEditor) {
      // Only changes to contextRelative touch the path panel, and every change still goes on to
      // the base class.
      if("contextRelative".equals(attrEditor.getAttribute().getName())) {
         AttributeValue value = attrEditor.getValue();
         boolean isContextRelative = (attrEditor.getAttribute().getEditorParam() || StrutsAttrUtil.isAttributeValueTrue(value));
         mPathAttrPanel.setContextRelative(isContextRelative);
      }

      super.fieldChanged(attrEditor);
   }

   // Constants
   // ---------
   private static final String PATH_GROUP_NAME = "path-group";
}
