package com.m7.wide.struts.tiles.config.editor;

import com.m7.wide.jstudio.diagram.DiagramRectPainter;
import com.m7.wide.jstudio.diagram.DiagramUtil;
import com.m7.wide.jstudio.util.FontPreferences;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

// diagram node with an image, a painted rectangle and has input and output ports;
// selectable but not draggable nor resizable
public abstract class ImageTextNode extends JGoArea
{
    private JGoText mLabel = null; // text in node
    private String mLabelText;
    private JGoImage mImage = null; // image in node
    
    private JGoRectangle mRect;

    // ports for the links into and out of this node
    private JGoPort mInputPort = null;
    private JGoPort mOutputPort = null;
    
    public ImageTextNode()
    {
        super();
    }
    
    public void initialize(Image image, String text)
    {
        // Checked only when assertions are enabled; otherwise a null image fails in getWidth
        // below.
        assert (image != null && text != null);

        mLabelText = text;
        JGoImage icon = new JGoImage();
        icon.loadImage(image, true);
        // AWT returns -1 for a width or height that is not yet known, so the icon size is only
        // right for a loaded image.
        icon.setSize(image.getWidth(null), image.getHeight(null));
        
        initialize(icon, text, true, true);
    }
    
    // implemented by subclass depending the design of the node
    protected abstract DiagramRectPainter getPainter();
    
    protected boolean hasError()
    {
        return false;
    }

    private void initialize(JGoImage icon, String labeltext, boolean hasinport, boolean hasoutport)
    {
        // While this flag is set, layoutChildren returns at once, so adding children does not
        // trigger partial layouts.
        setInitializing(true);

        setSelectable(true);
        setGrabChildSelection(true);
        setDraggable(false);
        setResizable(false);

        // create rectangle drawn by the node's painter; also sets the label color
        mRect = new JGoRectangle()
                {
                    public void paint(Graphics2D g, JGoView view)
                    {
                        DiagramRectPainter painter = getPainter();
                        // The color is chosen on every paint, so a change in error state shows on
                        // the next repaint.
                        mLabel.setTextColor(hasError() ? Color.RED : painter.getTextColor());
                        painter.paint(getBoundingRect(), g);                        
                    }
                };
        mRect.setSelectable(false);
        mRect.setResizable(false);
        mRect.setDraggable(false);
        // This 150 must match the 150 in setLabelText, which truncates the text to fit.
        mRect.setWidth(150);
        mRect.setHeight(20);
        addObjectAtTail(mRect);

        mImage = icon;
        mImage.setSelectable(false);
        addObjectAtTail(mImage);
        
        mLabel = createLabel();
        addObjectAtTail(mLabel);
        
        // Applied only now because setLabelText needs the label created just above.
        setLabelText(mLabelText);
        
        // create ports
        if (hasinport)
            mInputPort = createPort(true);
        if (hasoutport)
            mOutputPort = createPort(false);

        // Cleared before the explicit layout call, which would otherwise return without doing
        // anything.
        setInitializing(false);

        // default layout
        layoutChildren(null);
    }
    
    private JGoText createLabel()
    {
        JGoText myLabel = new JGoText();
        
        myLabel.setSelectable(false);
        myLabel.setDraggable(false);
        myLabel.setResizable(false);
        myLabel.setVisible(true);
        myLabel.setEditable(false);
        myLabel.setEditOnSingleClick(false);
        myLabel.setTransparent(true);
        myLabel.setAlignment(JGoText.ALIGN_LEFT);
        myLabel.setFaceName(FontPreferences.getFontName("diagram"));
        myLabel.setFontSize(FontPreferences.getFontSize("diagram"));
        
        return myLabel;
    }

    // invisible port for incoming or outgoing links
    private JGoPort createPort(boolean input)
    {
        JGoPort myPort = new JGoPort();
        myPort.setFromSpot(JGoObject.NoSpot);
        myPort.setToSpot(JGoObject.NoSpot);
        myPort.setSelectable(false);
        myPort.setDraggable(false);
        myPort.setResizable(false);
        myPort.setVisible(false);

        addObjectAtTail(myPort);

        return myPort;
    }    
    
    // for the modification of obj (that is, one of the children or this container)
    // you want to ensure that everything else is moved and resized appropriately.
    public void layoutChildren(JGoObject childchanged)
    {
        if (isInitializing())
            return;
        // Moving children below would otherwise call back into this method.
        setInitializing(true);  // don't mutually call our own childChanged

        JGoImage icon = getImage();
        JGoText label = getLabel();
        JGoObject inport = getInputPort(); JGoObject outport = getOutputPort();

        int iconWidth = icon != null ? icon.getWidth() : 0;
        
        // align everything to the node rectangle
        icon.setTop(mRect.getTop()+3);
        icon.setLeft(mRect.getLeft()+5);
        label.setTop(mRect.getTop()+3);            
        // Example: rect left 0 with a 16-pixel icon puts the icon at 5 and the label at 24.
        label.setLeft(icon.getLeft()+3+iconWidth);            
        if (inport != null) inport.setSpotLocation(JGoObject.Center, this, JGoObject.LeftCenter);
        if (outport != null) outport.setSpotLocation(JGoObject.Center, this, JGoObject.RightCenter);
        
        setInitializing(false);
    }
    
    // use these methods to access children of the proper class without messy type-casts
    
    private JGoText getLabel()
    {
        return mLabel;
    }
    
    private JGoImage getImage()
    {
        return mImage;
    }    
    
    public void setLabelText(String text)
    {
        // Kept so that initialize can apply the text once the label exists.
        mLabelText = text;
        
        JGoImage icon = getImage();
        int width = icon != null ? icon.getWidth() : 0;
        // Space before the text is a 5 margin, the icon and a 3 gap; a 16-pixel icon leaves 150 -
        // 24 = 126 pixels for the text.
        int textLeft = 5 + width + 3;
        getLabel().setText(DiagramUtil.computeText(FontPreferences.getFontMetrics("diagram"),
            150-textLeft, text));        
    }

    public JGoPort getInputPort()
    {
        return mInputPort;
    }

    public JGoPort getOutputPort()
    {
        return mOutputPort;
    }    
}
