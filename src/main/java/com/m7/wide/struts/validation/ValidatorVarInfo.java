package com.m7.wide.struts.validation;

/**
 * This class provides info about the variables required by a given
 * validator.
 *
 */
public class ValidatorVarInfo {

  /**
   * The name is the var-name that FormValidator looks up among a field's var elements.
   */
  public ValidatorVarInfo(String name) {
    mName = name;
  }

  /**
   * Return the variable name.
   */
  public String getVarName() {
    return mName;
  }

  /**
   * Return the user friendly name of the variable.
   */
  public String getDisplayName() {
    // Without a display name, the variable name is shown instead.
    if (mDisplayName == null)
      return mName;
    return mDisplayName;
  }

  public void setDisplayName(String name) {
    mDisplayName = name;
  }

  /**
   * Return true if this variable is required.
   */
  public boolean isRequired() {
    return mIsRequired;
  }

  public void setRequired(boolean b) {
    mIsRequired = b;
  }

  /**
   * Get default position of a message argument for this variable.
   *
   * @return position of arg, or -1 if there isn't a default
   */
  public int getDefaultArgPosition() {
    return mDefaultArgPos;
  }

  public void setDefaultArgPosition(int pos) {
    mDefaultArgPos = pos;
  }

  private String mName;
  private String mDisplayName;
  private boolean mIsRequired;
  /**
   * -1 means no default position. It stays -1 unless default-arg-pos is given.
   */
  private int mDefaultArgPos = -1;
}
