/*
 * Runs a two-page wizard that edits the data-source element held by a DefaultTagEditor. The select
 * page shows the editor's insert panel. The property page builds a SetPropertyPanel for the class
 * name the element reports, and rebuilds it only when that name changes between entries. Both
 * inner pages read the outer mTagElem, so it has to be set before the pages are created. Finishing
 * always succeeds and does no work of its own.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.ObjectUtil;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.StrutsConfigTagElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Wizard used to edit a data-source element.
 */
class DataSourceWizard
  extends Wizard
{
  /**
   * Element under edit, cast from the editor's element; both inner pages read its tag definition
   * and class name.
   */
  private StrutsConfigTagElem mTagElem;
  private DefaultTagEditor mEditor;

  /**
   * Page names handed to the page constructors and so to addPage.
   */
  static final String SELECT_PAGE = "select_page";
  static final String PROPERTY_PAGE = "property_page";

  /**
   * Constructor.
   */
  public DataSourceWizard(DefaultTagEditor editor)
  {
    mEditor = editor;

    // This must run before addPage, because both page constructors dereference mTagElem; a
    // non-StrutsConfigTagElem element throws ClassCastException here.
    mTagElem = (StrutsConfigTagElem) editor.getElement();

    // The tag's display name fills the argument of the wizard.title message.
    String title = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                               "wizard.title",
                                                               mTagElem.getTagDefinition().getDisplayName());
    setWindowTitle(title);

    // The select page.
    addPage(new DataSourceWizard.SelectPage(SELECT_PAGE));

    // The property page.
    addPage(new DataSourceWizard.PropertyPage(PROPERTY_PAGE));
  }

  public boolean performFinish()
  {
    // Finish is accepted without any check or extra step.
    return true;
  }

  public Dimension getPreferredPageDimension()
  {
    // Fixed preferred page size of 450 by 250 pixels.
    return new Dimension(450, 250);
  }

  /**
   * Select page of the wizard.
   */
  public class SelectPage
      extends WizardPage
  {
    /**
     * Constructor.
     */
    public SelectPage(String name)
    {
      super(name);
      // The display name serves as the page title and as the argument of the description message.
      String displayName = mTagElem.getTagDefinition().getDisplayName();
      setTitle(displayName);
      setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                                 "wizard.select.description",
                                                                 displayName));
    }

    protected void createContents()
    {
      // The insert panel is requested with a null argument and placed NORTH, so it keeps its
      // preferred height.
      JPanel tagPanel = mEditor.getInsertPanel(null);

      setLayout(new BorderLayout());
      add(tagPanel, BorderLayout.NORTH);
    }
  }

  /**
   * Property page of the wizard.
   */
  class PropertyPage
      extends WizardPage
  {
    /**
     * Class name the current property panel was built for; it starts null, and a new panel is
     * built whenever the element's name differs from it.
     */
    private String mClassName;

    /**
     * Constructor.
     */
    public PropertyPage(String name)
    {
      super(name);
      String displayName = mTagElem.getTagDefinition().getDisplayName();
      setTitle(displayName);
      setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                                 "wizard.property.description",
                                                                 displayName));
    }

    /**
     * Create the contents of the wizard.
     */
    protected void createContents()
    {
      // Left empty here; entering adds the panel once the class name is known.
      setLayout(new BorderLayout());
    }

    /**
     * Entering this page.
     */
    public void entering()
    {
      super.entering();

      // The name is read again on each entry, so the panel follows the element's current class
      // name.
      String name = mTagElem.getClassNameForSetProperty();

      // If the set property panel has changed, replace its contents and update page accordingly.
      if (!ObjectUtil.equalObjects(name,
                                   mClassName))
      {
        // The old scroll pane is removed so that only the panel for the new class stays on the
        // page.
        removeAll();
        mClassName = name;

        // Create the 'set' property panel
        SetPropertyPanel panel = new SetPropertyPanel(mTagElem, name);
        panel.createContent();
        panel.pack(0);
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(new JScrollPane(panel), BorderLayout.CENTER);
        // The children changed while the page may be showing, so it is laid out again.
        invalidate();
        validate();

        // Update completion state accordingly
        if (!panel.hasContent())
        {
          String displayName = mTagElem.getTagDefinition().getDisplayName();
          setMessage(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                                 "wizard.property.empty.error",
                                                                 displayName));
        }
        else
        {
          // The message is cleared so that an empty-panel error left over from an earlier class
          // does not remain.
          setMessage(null);
        }
      }
    }
  }
}
