package com.m7.wide.struts.validation.field;

import com.m7.swing.EmbeddedTextPane;
import com.m7.util.ColorUtil;
import com.m7.util.SwingUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.jstudio.tags.attredit.ResourceKeyAttrEditor;
import com.m7.wide.jstudio.util.RsrcMsg;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.ArgElem;
import com.m7.wide.struts.validation.FieldElem;
import com.m7.wide.struts.validation.MsgElem;
import com.m7.wide.struts.validation.ValidatorElem;
import com.m7.wide.struts.validation.VarElem;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.AttrEditorFactory;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorFactory;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This class is the editor panel for a single message attribute. It displays
 * the HTML value of the message. It is not editable, except that the user may
 * edit arguments within this parsed message, by navigating the hyperlinks
 * (representing arguments in the parsed message) in the same manner as
 * hyperlinks in a web browser. The user accesses an argument via a click
 * event on the hyperlink.
 */
class MsgEditor extends ResourceKeyAttrEditor implements HyperlinkListener {

    //
    // Members
    //

    private FieldTagEditor mFieldTagEditor;
    /**
     * Validator whose message and arguments this editor shows and changes.
     */
    private String mValidatorName;
    /**
     * Raw key currently shown. The pane holds rendered HTML, so the key itself is kept here for
     * getEditorComponentValue.
     */
    private String mEditorComponentValue;

    //
    // Methods
    //

    public MsgEditor( MsgElem msgElem, FieldTagEditor fieldTagEditor,
            String validatorName, TagAttribute ta ) {
        super(msgElem, ta);
        mFieldTagEditor = fieldTagEditor;
        mValidatorName = validatorName;

        setShowBundlePanel(false);

        String key = msgElem.getKey();
        // A missing key gives a null value rather than an empty one.
        AttributeValue av = key != null ? new AttributeValue(key) : null;
        setValue(av);
    }

    /**
     * Refresh the displayed message text from the current key and the
     * field's arguments.
     */
    protected void refreshMessage() {

        // Display transformed message text
        JTextPane htmlPane = (JTextPane) getEditorComponent();
        // Rebuilt from the key and the field's current arguments each time, so argument edits
        // appear only after a refresh.
        SwingUtil.setlHtmlPaneContent( htmlPane, getMsgText(mEditorComponentValue) );
    }

    private String getMsgText( String key ) {

        MsgElem msgElem = (MsgElem) getElement();
        // A non-resource message shows the key text itself.
        String msgText = key;
        if( msgElem.isResource() ) {
            // Get text from resource bundle associated with this element
            msgText = DocumentUtil.getResourceValue( msgElem.getDocument(),
                    getBundleBaseName(), msgText, getLocalizerPluginType() );
        }

        RsrcMsg rsrcMsg = new RsrcMsg(msgText);

        // Supply arg values
        FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
        // Map keys are Integer argument positions.
        Map argMap = fieldElem.getValidatorMsgArgs(mValidatorName,true);
        Iterator iter = argMap.entrySet().iterator();
        while( iter.hasNext() ) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer position = (Integer) entry.getKey();
            ArgElem argElem = (ArgElem) entry.getValue();
            RsrcMsg.ArgDisplayInfo argInfo = getArgDisplayInfo(argElem);
            // Arguments without a key are left unset in the displayed message.
            if( argInfo != null ) rsrcMsg.setArg(position,argInfo);
        }
        return rsrcMsg.getHtmlMsg();
    }

    /**
     * Get an arg's display info, or null if the arg has no key.
     */
    private RsrcMsg.ArgDisplayInfo getArgDisplayInfo( ArgElem argElem ) {

        // Return null if no key attribute in argument
        String key = argElem.getKey();
        if( key == null ) return null;

        String argText = key;
        Color color = null;

        if( argElem.isResource() ) {
            // Resource: resource value, or the key in red if not found
            argText = DocumentUtil.getResourceValue( argElem.getDocument(),
                    argElem.getBundleBaseName(), argText, argElem.getLocalizerPluginType() );
            // A key not found in the bundle is shown as the raw key in red.
            if( argText == null ) {
                argText = key;
                color = Color.RED;
            }
        }
        else {
            // Variable: its value or name; constant: the key in dark green
            String varName = argElem.getVarName();
            if( varName != null ) {
                FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
                VarElem varElem = fieldElem.getVar(varName);
                if( varElem != null ) {
                    String varValue = varElem.getVarValue();
                    // A null or empty variable value falls back to the variable name. An
                    // undeclared variable shows the arg key with no color.
                    argText = varValue != null && varValue.length() != 0 ? varValue : varName;
                }
            }
            else color = ColorUtil.getColorByName("darkgreen");
        }

        return new RsrcMsg.ArgDisplayInfo( argText, color );
    }

    private void removeUnusedArgs( FieldElem fieldElem, String rsrcKey ) {

        // Get the localized message text and parse it for used
        // argument positions.
        String msgText = DocumentUtil.getResourceValue( fieldElem.getDocument(),
                getBundleBaseName(), rsrcKey, getLocalizerPluginType() );
        // If the key is not in the bundle, the used positions are unknown, so no argument is
        // removed.
        if( msgText == null ) return;

        Set argPositions = new RsrcMsg(msgText).getUsedArgPositions();

        // Now check each argument to see if it is still referenced in the
        // message text; if not, remove it.
        Map validatorArgsMap = fieldElem.getValidatorMsgArgs( mValidatorName, false );
        Iterator iter = validatorArgsMap.entrySet().iterator();
        while( iter.hasNext() ) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer argPos = (Integer) entry.getKey();
            // Example: for message text "{0} must be at least {1}" the used positions are 0 and 1,
            // so an argument at position 2 is removed.
            if( !argPositions.contains(argPos) ) {
                ArgElem argElem = (ArgElem) entry.getValue();
                fieldElem.removeChild(argElem);
            }
        }
    }

    /**
     * Return the tool tip that will show for the anchor (i.e. hyperlink) of
     * the given argument position. This informs the user about the nature of
     * the argument, in terms of it not existing, or it being of one of a
     * number of categories: resource, variable, or constant value argument.
     */
    private String getArgToolTip( int argPos ) {

        String tooltipKey = null;
        String tooltipArg = null;

        // Try to get an existing argument object at this position
        FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
        Map argMap = fieldElem.getValidatorMsgArgs(mValidatorName,true);
        ArgElem argElem = (ArgElem) argMap.get( new Integer(argPos) );
        if( argElem == null ) tooltipKey = "editor.field.noArgToolTip";
        else {
            // Argument exists; check kind and give pertinent message
            String key = argElem.getKey();
            // A null key becomes empty so the tooltip message still gets an argument.
            if( key == null ) key = "";

            if( argElem.isResource() ) {
                tooltipKey = "editor.field.rsrcArgToolTip";
                tooltipArg = key;
            }
            else {
                String varName = argElem.getVarName();
                if( varName != null ) {
                    tooltipKey = "editor.field.varArgToolTip";
                    tooltipArg = varName;
                }
                else {
                    tooltipKey = "editor.field.constArgToolTip";
                    tooltipArg = key;
                }
            }
        }

        if( tooltipKey != null ) {
            return tooltipArg != null ?
                    StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.validationBaseName(), tooltipKey, tooltipArg) :
                    StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.validationBaseName(), tooltipKey);
        }

        return null;
    }

    /**
     * Edit the given argument element, either with a resource picker for its
     * key or with its tag dialog. Return false if the user cancelled.
     */
    private boolean editArg( ArgElem argElem ) {
        ControlKeyTextPane msgPane = (ControlKeyTextPane) getEditorComponent();
        boolean showRsrcPicker;

        // Ctrl-click always opens the tag dialog, even for a resource argument.
        if( msgPane.isControlKeyDown() ) showRsrcPicker = false;
        else showRsrcPicker = argElem.isResource() || argElem.getKey() == null;

        if( showRsrcPicker ) {
            // Display a resource picker for the key attribute.
            AttrEditor attrEditor = AttrEditorFactory.createAttrEditor(
                argElem,argElem.getTagDefinition().getAttribute("key") );
            attrEditor.setValue( argElem.getAttributeValue("key") );
            AttributeValue av = attrEditor.customEdit();
            // Cancelled picker: the key is left as it was, and the caller inserts nothing.
            if( av == null ) return false;

            // Only the key changes; the resource attribute is not touched here.
            argElem.setKey( av.getString() );
            return true;
        }

        TagEditor argEditor = TagEditorFactory.createTagEditor(argElem);
        // The dialog result goes straight back to the caller; false means nothing is inserted or
        // refreshed.
        return argEditor.showTagDialog(true);
    }

    //
    // AttrEditor methods implementation.
    //

    public JComponent createEditorComponent() {
        // The editor for a msg attribute is an HTML pane with an anchor
        // for each argument marker in the message.
        JTextPane msgPane = new ControlKeyTextPane();
        SwingUtil.initHtmlPane(msgPane);
        SwingUtil.setTextFieldLook(msgPane);
        if( isFormEditing() ) WideEnv.getEnv().getFormUIManager().adapt(msgPane);

        // Argument anchors are handled in hyperlinkUpdate.
        msgPane.addHyperlinkListener(this);
        return msgPane;
    }

    protected void setEditorComponentValue( String valueStr ) {
        // Remember the key and refresh the displayed message
        mEditorComponentValue = valueStr;
        refreshMessage();
    }

    protected String getEditorComponentValue() {
        return mEditorComponentValue;
    }

    public AttributeValue customEdit() {
        // Do custom resource edit, and if user cancels, return null to
        // indicate that no change has been made.
        AttributeValue av = super.customEdit();
        // On cancel, return before anything touches the field element.
        if( av == null ) return null;
        String key = av.getString();

        FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
        Document document = fieldElem.getDocument();

        // See if the key represents the validator's default message. If so, then we
        // won't add msg/msgName to the field.
        StrutsPlugin plugin = (StrutsPlugin)
            document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
        // An unknown validator makes isDefault false, so the msg element is always kept.
        ValidatorElem validatorElem = plugin.getCompoundValidationConfig(document).getValidator(mValidatorName);
        boolean isDefault = validatorElem != null && key.equals( validatorElem.getMsg() );

        MsgElem msgElem = (MsgElem) getElement();
        // No parent means the msg element is not yet in the document.
        if( msgElem.getParent() == null ) {
            // Not yet added to document; if user selected a different value
            // than that of the default message, then add it now.
            if( !isDefault ) {
                // The validator name is set before insertion so the inserted msg belongs to this
                // validator.
                msgElem.setValidatorName(mValidatorName);
                XmlDocumentUtil.insertTag( msgElem, fieldElem, null );
            }
        }
        else {
            assert msgElem.getParent() == fieldElem;
            // If the user now selects the resource of the default validator
            // message, remove the msg.
            if( isDefault ) fieldElem.removeChild(msgElem);
        }

        // Do the update, if msg still wasn't set to the default
        if( !isDefault ) msgElem.setResourceKey(key);

        // Remove any unused arguments, then update field tags panel
        removeUnusedArgs( fieldElem, key );
        mFieldTagEditor.fieldElemChanged();
        // The chosen key is returned even when no msg element is kept, so the default message is
        // still displayed.
        return new AttributeValue(key);
    }

    public boolean isNavigable() {
        // This editor is navigable only for code assist purposes. Else, the
        // whole point is to allow the user to edit the message's arguments
        // by navigating hyperlinks in a web-like browser fashion.
        return isCodeAssist();
    }

    //
    // HyperlinkListener methods implementation
    //

    public void hyperlinkUpdate( HyperlinkEvent e ) {
        // The anchor description must be the argument position as a decimal integer; anything else
        // throws NumberFormatException.
        int argPos = Integer.parseInt(e.getDescription());
        if( e.getEventType() == HyperlinkEvent.EventType.ENTERED ) {
            JTextPane htmlPane = (JTextPane) getEditorComponent();
            htmlPane.setToolTipText( getArgToolTip(argPos) );
        }
        else if( e.getEventType() == HyperlinkEvent.EventType.EXITED ) {
            JTextPane htmlPane = (JTextPane) getEditorComponent();
            htmlPane.setToolTipText(null);
        }
        else if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {

            // Get the field element whose arguments we are editing and the
            // existing argument element at argPos, if any.
            FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
            Map argMap = fieldElem.getValidatorMsgArgs( mValidatorName, true );
            ArgElem argElem = (ArgElem) argMap.get( new Integer(argPos) );
            boolean isNew = false;

            // If null, then we must add a new argument to the field
            // element.
            if( argElem == null ) {
                // Created but not inserted until the edit succeeds, so cancelling leaves the
                // document unchanged.
                argElem = fieldElem.createArgTag(argPos);
                isNew = true;
            }
            // An argument at position 0 is not bound to this validator here.
            if( argPos != 0 ) argElem.setValidatorName(mValidatorName);

            // Edit the selected argument; on cancellation return without
            // updating anything.
            boolean edited = editArg(argElem);
            if( !edited ) return;

            // If added argument, insert it now.
            if( isNew ) XmlDocumentUtil.insertTag( argElem, fieldElem, null );

            // An unbound argument can appear in other validators' messages, so all panels are
            // rebuilt. A bound one affects only this message.
            if( argElem.getValidatorName() == null ) {
                // Arg not bound to a validator: rebuild all panels
                mFieldTagEditor.reconstructPanels();
            }
            else {
                // For arguments other than 0, refresh message to get
                // latest argument values updated.
                refreshMessage();
            }
            mFieldTagEditor.fieldElemChanged();
        }
    }

    /**
     * Custom text component for this element editor. A mouse listener is added
     * so that we can note whether or not the control key is down. This is used
     * by the hyperlink listener to decide whether to show a resource picker or
     * an argument edit dialog.
     */
    private static class ControlKeyTextPane extends EmbeddedTextPane implements MouseListener {

        //
        // Members
        //

        private boolean mIsControlDown;

        //
        // Methods
        //

        public ControlKeyTextPane() {
            // Records the Ctrl state on each press, which comes before the click that activates a
            // link.
            addMouseListener(this);
        }

        /**
         * Returns true if control key was down at the last mouse press.
         */
        public boolean isControlKeyDown() {
            return mIsControlDown;
        }

        private void updateState( MouseEvent event ) {
            // Extended modifiers must be tested with the extended mask CTRL_DOWN_MASK, not
            // CTRL_MASK.
            mIsControlDown = (event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0;
        }

        //
        // MouseListener methods implementation
        //

        public void mousePressed( MouseEvent e ) {
            updateState(e);
        }

        public void mouseReleased( MouseEvent e ) {}
        public void mouseExited( MouseEvent e ) {}
        public void mouseClicked( MouseEvent e ) {}
        public void mouseEntered( MouseEvent e ) {}
    }
}
