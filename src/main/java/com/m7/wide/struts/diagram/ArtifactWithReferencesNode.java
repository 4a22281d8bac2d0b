package com.m7.wide.struts.diagram;

import com.m7.util.FileUtil;
import com.m7.util.StringUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.jstudio.diagram.ArtifactNode;
import com.m7.wide.jstudio.diagram.DiagramNode;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.tagedit.TagEditUtil;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A node that represents an artifact that may contain irrelevant artifact references
 * within its file. <br>
 * All references that are non-dependent are excluded.
 */

public class ArtifactWithReferencesNode extends ArtifactNode
{
    // When true, reference items are built from a parsed document instead of the raw source text.
    private static final boolean READ_FROM_DOCUMENT = false;
    /**
     * Loaded lazily in getReferenceItems and reused across calls until a call passes
     * releaseResources=true.
     */
    private Document mSourceDocument;
    private String mSourceText;
    protected DiagramNode mSourceNode;

    public ArtifactWithReferencesNode(DiagramView diagramView, DiagramNodeContext diagramContext,
        IArtifact artifact)
    {
        super(diagramView, diagramContext, artifact);
    }

    public ArtifactWithReferencesNode(DiagramView diagramView, DiagramNodeContext diagramContext,
        LocatedReference artifactRef)
    {
        super(diagramView, diagramContext, artifactRef);
    }

    public void init(DiagramView diagramView, DiagramNodeContext diagramContext)
    {
        // Set before super.init, like the subclass does with its own field.
        mSourceNode = diagramContext.mSourceNode;
        super.init(diagramView, diagramContext);
    }

    /**
     * Returns the artifact itself when it is already a file artifact. Otherwise the file is looked
     * up from its definition file. On ArtifactException it logs and returns null.
     */
    public IFileArtifact getSourceFileArtifact()
    {
        IArtifact artifact;
        try
        {
            artifact = getArtifact();
            if (artifact instanceof IFileArtifact)
            {
                return (IFileArtifact) artifact;
            }

            return artifact.getWebApp().getProject().getArtifactRetriever()
                .getFileArtifact(artifact.getDefinitionFile());
        }
        catch (ArtifactException e)
        {
            LogMgr.getUnhandledExceptionLogger().error("StrutsArtifactNode.getSourceFileArtifact", e);
            return null;
        }
    }

    /**
     * Returns the reference item image. This implementation returns null.
     */
    protected Image getReferenceItemImage(IArtifact referenceArtifact, TagInfo tagInfo)
    {
        return null;
    }

    /**
     * Returns the reference item name. In this implementation, the reference artifact's name is returned.
     *
     * @param referenceArtifact The referenced artifact.
     * @param tagInfo The information parsed from the tag that introduced the reference.
     */
    protected String getReferenceItemName(IArtifact referenceArtifact, TagInfo tagInfo)
    {
        return referenceArtifact.getName();
    }

    private String getSourceText()
    {
        try
        {
            byte[] data = FileUtil.readFile(getArtifact().getDefinitionFile());
            // Decoded with the platform default charset.
            return new String(data);
        }
        catch (IOException e)
        {
            LogMgr.getUnhandledExceptionLogger().error("PageNode.getPageContents", e);
            // On a read failure mSourceText stays null, so the next getReferenceItems call tries
            // the read again.
            return null;
        }
    }

    private Document getSourceDocument()
    {
        try
        {
            return DocumentFactory.createDocument(getArtifact().getOwnerFileFullPathUrl(),
                getArtifact().getWebApp());
        }
        catch (DocumentException e)
        {
            LogMgr.getUnhandledExceptionLogger().error("PageNode.getPageDocument", e);
            return null;
        }
    }

    /**
     * Compares with equalArtifact rather than equals. An empty allowed list always yields false.
     */
    protected boolean isAllowedReference(Collection allowedReferences, IArtifact referenceArtifact)
    {
        Iterator iter = allowedReferences.iterator();
        while (iter.hasNext())
        {
            IArtifact allowedArtifact = (IArtifact) iter.next();
            if (referenceArtifact.equalArtifact(allowedArtifact))
            {
                return true;
            }
        }

        return false;
    }

    /** Gets the reference items for this node. */
    protected Collection getReferenceItems(boolean releaseResources)
    {
        IFileArtifact fileArtifact = getSourceFileArtifact();
        Collection references = super.getReferences();
        Collection allowedReferences = new ArrayList();
        Collection results = new ArrayList();

        // Null when this node has no source node.
        Object sourceObject = mSourceNode != null ? mSourceNode.getObject() : null;

        if (super.getNodeType() == DiagramNode.NODE_TYPE_COLLAPSED)
        {
            if (sourceObject instanceof TagElem)
            {
                // This is a reference for the corresponding class so we define the allowed references as just being
                // the specified tag's corresponding class.
                IArtifact sourceArtifact = StrutsDiagramUtil.getArtifact((TagElem) sourceObject);
                if (sourceArtifact != null)
                {
                    allowedReferences.add(sourceArtifact);
                }
            }
            else if (sourceObject instanceof IArtifact)
            {
                allowedReferences.add((IArtifact) sourceObject);
            }
        }

        Iterator iter = references.iterator();
        while (iter.hasNext())
        {
            // Assumes every entry from super.getReferences() is a LocatedReference.
            LocatedReference reference = (LocatedReference) iter.next();

            IArtifact referenceArtifact = reference.getArtifact();

            // Check if the reference is dependent on the source.
            if (isAllowedReference(allowedReferences, referenceArtifact))
            {
                // Get the reference items for this artifact.
                Collection locations = reference.getLocations();

                // The constant is false, so only the source-text branch below runs.
                if (READ_FROM_DOCUMENT)
                {
                    // If we don't already have a document, then load it.
                    if (mSourceDocument == null)
                    {
                        mSourceDocument = getSourceDocument();
                    }

                    getReferenceItems(fileArtifact, mSourceDocument, referenceArtifact, locations, results);
                }
                else
                {
                    // If we don't already have the source text, then load it.
                    if (mSourceText == null)
                    {
                        mSourceText = getSourceText();
                    }

                    getReferenceItems(fileArtifact, mSourceText, referenceArtifact, locations, results);
                }
            }
        }

        // Dropping the caches forces the next call to re-read the file. Without this, later calls
        // reuse the text loaded here.
        if (releaseResources)
        {
            mSourceDocument = null;
            mSourceText = null;
        }

        return results;
    }

    private void getReferenceItems(IFileArtifact pageArtifact, String pageContents,
        IArtifact reference, Collection refLocations, Collection results)
    {
        // A reference with no locations adds no items.
        if (refLocations == null)
        {
            return;
        }

        Iterator iterator = refLocations.iterator();
        while (iterator.hasNext())
        {
            ArtifactRefLocation location = (ArtifactRefLocation) iterator.next();

            // Determine the "name" of the reference from the tag with which the reference
            // was specified in the page file.

            // Extract the tag element information (i.e. the document tag which the reference
            // was specified with (most likely an attribute within it).
            String refText = ArtifactRefLocation.getTagText(pageArtifact, pageContents, location);

            // The tag is parsed before the text is truncated, so attributes beyond 64 characters
            // are still found.
            TagInfo tagInfo = checkForTag(refText);
            String refName = getReferenceItemName(reference, tagInfo);
            Image refImage = getReferenceItemImage(reference, tagInfo);

            refText = StringUtil.truncate(refText, 64);

            ReferenceItem referenceItem = new ReferenceItem(pageArtifact, reference, refName, refImage,
                refText, location);
            results.add(referenceItem);
        }
    }

    /**
     * Locations that do not map to a tag in the document are skipped silently.
     */
    private void getReferenceItems(IFileArtifact pageArtifact, Document pageDocument,
        IArtifact reference, Collection refLocations, Collection results)
    {
        if (refLocations == null)
        {
            return;
        }

        Iterator iterator = refLocations.iterator();
        while (iterator.hasNext())
        {
            ArtifactRefLocation location = (ArtifactRefLocation) iterator.next();

            // Map the reference location in the source to the document and find the tag element
            // with which the reference was specified.
            Range srcRange = new Range(location.getOffset(), location.getLength());
            Range docRange = new Range();

            // Fills docRange in place with the document-side offset.
            DocumentUtil.sourceToDocRange(pageDocument, srcRange, docRange);

            TagElem tag = DocumentUtil.offsetToTag(pageDocument, docRange.mOffset);
            if (tag != null)
            {
                String tagText = tag.getText();
                tagText = StringUtil.truncate(tagText, 64);
                String refName = TagEditUtil.getTagLabelText(tag);
                Image tagImage = TagEditUtil.getElemImage(tag);

                ReferenceItem referenceItem = new ReferenceItem(pageArtifact, reference, refName,
                    tagImage, tagText, location);
                results.add(referenceItem);
            }
        }
    }

    /**
     * Prefix and tag default to "". The attribute map is created on first set. getAttribute
     * returns null when the map is absent or the name is missing.
     */
    protected class TagInfo
    {
        String mPrefix = "";
        String mTag = "";

        Map mAttributes;

        public void setAttribute(String name, String value)
        {
            if (mAttributes == null)
            {
                mAttributes = new HashMap();
            }

            // A repeated attribute name keeps the last value seen.
            mAttributes.put(name, value);
        }

        public String getAttribute(String name)
        {
            if (mAttributes == null)
            {
                return null;
            }

            return (String) mAttributes.get(name);

        }
    }

    /**
     * Compiled on the first checkForTag call and reused after that.
     */
    private static Pattern sTagPattern = null;
    private static Pattern sAttributePattern = null;

    private final static String TAG_FRONT = "<";
    private final static String TAG_END = ">";
    private final static String TAG_SELF_END = "/>";

    /**
     * 
     * Input pattern is <namespace:tag ... > in general We do support values in single quotes, double quotes, and no
     * quotes. When not doing the no quote case, we do allow spaces in values and allow some characters, like :, inside
     * non-quoted attributes values
     * 
     */

    private final static String TAG_PREFIX_PATTERN_STR = "([a-zA-Z]*):"; // the prefix is optional.
    private final static String TAG_NAME_PATTERN_STR = "([a-zA-Z]+)"; // must be something

    /**
     * Value may contain spaces and any printable character except ', and must not be empty.
     */
    private final static String TAG_SINGLE_QUOTED_ATTRIBUTE_PATTERN_STR =
        "[\\p{Blank}]*([\\p{Alnum}]+)=\\'([\\p{Print}&&[^']]+)\\'";
    private final static String TAG_DOUBLE_QUOTED_ATTRIBUTE_PATTERN_STR =
        "[\\p{Blank}]*([\\p{Alnum}]+)=\\\"([\\p{Print}&&[^\"]]+)\\\"";
    /**
     * Value is a run of non-blank printable characters, so it stops at the first space, or at the
     * tag's closing "/>" or ">". It also matches quote characters: name="" has an empty
     * double-quoted value that fails its own alternative, so it lands here with value "".
     */
    private final static String TAG_UNQUOTED_ATTRIBUTE_PATTERN_STR =
        "[\\p{Blank}]*([\\p{Alnum}]+)=([\\p{Graph}&&[^>]]+?)(?=/?>|\\s|$)";

    /**
     * Alternatives are tried in order: single quoted, double quoted, unquoted. For ` name='a b'`,
     * group 2 is "name" and group 3 is "a b".
     */
    private final static String TAG_ATTRIBUTE_PATTERN_STR =
        "(" + TAG_SINGLE_QUOTED_ATTRIBUTE_PATTERN_STR + "|"
            + TAG_DOUBLE_QUOTED_ATTRIBUTE_PATTERN_STR + "|" + TAG_UNQUOTED_ATTRIBUTE_PATTERN_STR
            + ")";
    /**
     * Matches <namespace:tag or <tag; the attributes after the tag are matched with TAG_ATTRIBUTE_PATTERN_STR.
     */

    private final static String TAG_PATTERN_STR =
        TAG_FRONT + "(" + TAG_PREFIX_PATTERN_STR + TAG_NAME_PATTERN_STR + "|" + TAG_NAME_PATTERN_STR
            + ")";

    /**
     * parse the refText out of the document We need to get the entire tag so that we can more reliably figure out the
     * reference
     */

    protected TagInfo checkForTag(String refText)
    {
        TagInfo tagInfo = new TagInfo();

        if (sTagPattern == null)
        {
            sTagPattern = Pattern.compile(TAG_PATTERN_STR);
        }

        if (sAttributePattern == null)
        {
            sAttributePattern = Pattern.compile(TAG_ATTRIBUTE_PATTERN_STR);
        }

        Matcher tagMatcher = sTagPattern.matcher(refText);
        // No tag at all gives an empty TagInfo, so getAttribute returns null for every name.
        if (!tagMatcher.find())
        {
            // bail, doesn't seem to be our tag
            return tagInfo;
        }

        String prefix; // "(([a-zA-Z]*):([a-zA-Z]+)|([a-zA-Z]+))", 2
        String name; // "(([a-zA-Z]*):([a-zA-Z]+)|([a-zA-Z]+))", 3, or 4 without a prefix
        // "<html:form" gives prefix "html" and name "form". For a tag with no prefix, such as
        // "<form", group 2 is null, so the prefix stays "", and the name is group 4.
        prefix = tagMatcher.group(2);
        name = tagMatcher.group(3) != null ? tagMatcher.group(3) : tagMatcher.group(4);

        if (prefix != null)
        {
            tagInfo.mPrefix = prefix;
        }

        if (name != null)
        {
            tagInfo.mTag = name;
        }

        // we know we should be at the end of the tag match we found
        // we're looking for some attribute matches
        int endOfTag = tagMatcher.end();

        // Attribute matching starts after the tag name, so the name itself cannot be taken for an
        // attribute.
        refText = refText.substring(endOfTag);

        Matcher attrMatcher = sAttributePattern.matcher(refText);

        while (attrMatcher.find())
        {
            String attrName; // name: group 2 (single quoted), 4 (double quoted) or 6 (unquoted)
            String attrValue; // value: group 3 (single quoted), 5 (double quoted) or 7 (unquoted)
            // Only one alternative matches per find, so exactly one name/value group pair is
            // non-null.
            attrName = attrMatcher.group(4);
            attrValue = attrMatcher.group(5);
            if (attrName == null)
            {
                attrName = attrMatcher.group(2);
                attrValue = attrMatcher.group(3);
            }
            if (attrName == null)
            {
                attrName = attrMatcher.group(6);
                attrValue = attrMatcher.group(7);
            }
            tagInfo.setAttribute(attrName, attrValue);
        }

        return tagInfo;
    }
}
