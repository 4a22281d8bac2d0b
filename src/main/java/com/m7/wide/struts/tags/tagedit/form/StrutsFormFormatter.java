package com.m7.wide.struts.tags.tagedit.form;

import com.m7.util.BeanUtil;
import com.m7.util.StringUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.html.CellIterator;
import com.m7.wide.mldoc.html.HtmlCellElem;
import com.m7.wide.mldoc.html.HtmlDataFormatter;
import com.m7.wide.mldoc.html.HtmlRowElem;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.struts.editor.StrutsFormFieldElem;
import com.m7.wide.struts.tags.StrutsTagCreator;
import com.m7.wide.struts.tags.tagedit.MessagesTagEditor;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.struts.validation.ValidationFrameWorkUtil;

/**
 * Used to format a Struts HTML form tag with its form fields laid out
 * in a table.
 */

class StrutsFormFormatter
  extends HtmlDataFormatter {
  // Template form tag to be inserted into the document
  private TagElem mForm;

  // Struts validator 'form' element, or null to ignore errors.
  private FormElem mValidationForm;

  // True to insert server code to display errors
  private boolean mAddErrors;

  // True to generate code to run javascript on form submission
  private boolean mAddJavaScript;

  // True to display errors next to the form element the error applies to,
  // false to put the error in block above the form.
  private boolean mIsErrorsEach;

  /**
   * Struts HTML tag names.
   */
  private static final String ERRORS_TAG = "errors";
  private static final String JAVA_SCRIPT_TAG = "javascript";

  /**
   * Create a new formatter.
   * @param formTag  The Struts HTML 'form' tag. The table is appended to it,
   *                 and it is returned as part of the final fragment.
   * @param addErrors Whether Struts error code should be added.
   * @param isErrorsEach Whether a single block of errors, or each error next to
   *                     individual field should be generated.
   * @param addJavaScript Whether to add JavaScript on-submit checking code.
   */
  public StrutsFormFormatter(StrutsFormElem formTag, boolean addErrors,
                             boolean isErrorsEach, boolean addJavaScript) {
    super(formTag.getDocument());

    mForm = formTag;

    // Add a 'table' into the 'form' tag
    ElementUtil.appendEndedTag(mForm, getTable());

    // Errors and JavaScript both need the validator form for the action. If the action or its form
    // is missing, all three flags stay false and the form is generated without either. The asserts
    // only fire with assertions enabled.
    if (addErrors || addJavaScript) {
      ActionElem action = formTag.getActionElem();
      assert action != null;
      if (action != null) {
        mValidationForm = ValidationFrameWorkUtil.getForm(action);
        assert mValidationForm != null;
      }

      if (mValidationForm != null) {
        mAddErrors = addErrors;
        mIsErrorsEach = isErrorsEach;
        mAddJavaScript = addJavaScript;
      }
    }
  }

  /**
   * Add a form field.
   */
  public void addFormField(String propName, DocumentElement fieldElem) {
    // Compute the label from the bean property name.
    String label = BeanUtil.getBeanPropDisplayName(propName);
    super.addElem(label, fieldElem);
  }

  /**
   * Add the submit button to the 'form' tag.
   */

  public void addSubmitButton(DocumentElement buttonElem) {
    // Appended directly to the form rather than formatted in a row.
    mForm.appendChild(buttonElem);
  }

  /**
   * Create a document fragment for errors. The fragment to be used depends
   * on whether the error is for each field (property != null) or all
   * errors are displayed as a block (property == null).
   */
  private DocFragmentElem createErrorsFragment(String property) {
    Document document = mForm.getDocument();

    // Per-field mode wraps an errors tag for that property in a red span. Block mode builds a
    // messages fragment with id "error". Returns null when the Struts tag cannot be created, and
    // callers then add nothing.
    if (property != null) {
      TagElem errorsTag = StrutsTagCreator.createHtmlTag(document, ERRORS_TAG);
      if (errorsTag == null)
        return null;

      errorsTag.setAttributeValue("property", new AttributeValue(property));

      TagElem spanTag = (TagElem) document.createTagElement(DocumentElement.TAG,
          null, "span");
      spanTag.setAttributeValue("style", new AttributeValue("color: red"));
      spanTag.appendChild(errorsTag);
      return new DocFragmentElem(spanTag);
    }
    else {
      TagElem messagesTag = StrutsTagCreator.createHtmlTag(document, "messages");
      if (messagesTag == null)
        return null;

      messagesTag.setAttributeValue("id", new AttributeValue("error"));
      return MessagesTagEditor.getMessagesFragment(messagesTag, true, true);
    }
  }

  /**
   * Construct and return struts javascript tag with the specified validation form.
   * @param validationFormName The name attribute for the validator 'form'
   *        element.
   */

  private TagElem getJavaScriptTag(String validationFormName) {
    TagElem jsTag = StrutsTagCreator.createHtmlTag(mForm.getDocument(), JAVA_SCRIPT_TAG);
    if (jsTag == null)
      return null;

    jsTag.setAttributeValue("formName", new AttributeValue(validationFormName));
    return jsTag;
  }

  /**
   * Overridden to handle struts errors option.
   */
  protected void elemRowAdded(DocumentElement elem, HtmlRowElem row) {
    super.elemRowAdded(elem, row);

    // mValidationForm is non-null whenever mAddErrors is true. Only fields that the validator form
    // declares get an errors cell.
    if (mAddErrors && mIsErrorsEach && elem instanceof StrutsFormFieldElem) {
      StrutsFormFieldElem fieldTag = (StrutsFormFieldElem) elem;
      AttributeValue av = fieldTag.getName();
      if (av != null) {
        String fieldName = av.getString();
        if (mValidationForm.getField(fieldName) != null) {
          DocFragmentElem errorsFragment = createErrorsFragment(fieldName);
          if (errorsFragment != null) {
            // The appended cell is the last one, so count() - 1 addresses it.
            row.appendCells(1);
            CellIterator cellIter = row.cellIterator();
            HtmlCellElem errorsCell = cellIter.cellAt(cellIter.count() - 1);
            errorsCell.appendChild(errorsFragment);
          }
        }
      }
    }
  }

  /**
   * Returns a document fragment containing the formatted table and the form
   * tag, which now has an end tag.
   */

  public DocFragmentElem getFragment() {
    TagElem javaScriptTag = null;
    DocFragmentElem errorsBlockFragment = null;

    if (mAddJavaScript) {
      String validationFormName = mValidationForm.getName();
      // The handler name is built from the same validator form name given to the javascript tag,
      // so the two match. For example, "loginForm" gives "return validateLoginForm(this);".
      String methodName = "validate" + StringUtil.initUpper(validationFormName);
      mForm.setAttributeValue("onsubmit", new AttributeValue("return " +
                                                             methodName + "(this);"));
      javaScriptTag = getJavaScriptTag(validationFormName);
    }

    if (mAddErrors && ! mIsErrorsEach) {
      errorsBlockFragment = createErrorsFragment(null);
    }

    // Fragment order is the errors block first, then the form with its end tag, then the
    // javascript tag after the form.
    DocFragmentElem fragment = new DocFragmentElem(mForm.getDocument());
    if (errorsBlockFragment != null)
      fragment.appendChild(errorsBlockFragment);
    ElementUtil.appendEndedTag(fragment, mForm);
    if (javaScriptTag != null)
      fragment.appendChild(javaScriptTag);

    return fragment;
  }
}
