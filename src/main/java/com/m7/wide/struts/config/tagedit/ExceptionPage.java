package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.jstudio.tags.tagtable.TagTablePanel;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.BorderLayout;
import java.util.List;

/**
 * Wizard page listing the exception elements of a tag.
 */
class ExceptionPage
    extends WizardPage
{
  /** Id for this wizard page */
  public static final String EXCEPTION_PAGE = "EXCEPTION_PAGE";

  /** Exceptions panel */
  private TagTablePanel mTagsPanel;

  /**
   * Constructor.
   */
  public ExceptionPage(TagElem parentTag)
  {
    super(EXCEPTION_PAGE);

    setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                         "action.exception.title"));

    setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                               "action.exception.description"));
    // create the tag table model
    TagTableModel model = new TagTableModel(parentTag, new TagPath("exception"),
                                            new String[]{"key", "type", "path"});

    // create the tag table panel
    mTagsPanel = new TagTablePanel(model);
  }

  /**
   * @return the exception tags of the table
   */
  public List getExceptions()
  {
    // The table panel is built in the constructor, so this works before the page contents exist.
    // It lists the parent tag's "exception" children, shown with key, type and path columns.
    return mTagsPanel.getTagsList();
  }

  /**
   * @see WizardPage#createContents()
   */
  protected void createContents()
  {
    setLayout(new BorderLayout());
    setBorder(EMPTY_BORDER);

    // NORTH keeps the table at its preferred height instead of stretching it to fill the page.
    add(mTagsPanel, BorderLayout.NORTH);
  }
}
