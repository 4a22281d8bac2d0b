/*
 * Holds one tag in a page that refers to another artifact, together with the page, the tag and
 * where the reference sits in the file. The label and a shortened copy of the tag text are
 * computed once in the constructor, while the other fields can be replaced through setters.
 */
package com.m7.wide.struts.diagram;

import com.m7.util.StringUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;

public class PageItem
{

    private IFileArtifact  mPageArtifact;
    private IArtifact      mReferenceArtifact;
    private ArtifactRefLocation mLocation;
    private TagElem mTagElem;

    private String mLabel;
    private String mTagText;


    /**
     * The element and the reference artifact are dereferenced here, so neither may be null.
     */
    public PageItem(
        IFileArtifact pageArtifact, IArtifact artifactRef,
        TagElem elem, ArtifactRefLocation location)
    {
        mPageArtifact = pageArtifact;
        mReferenceArtifact = artifactRef;
        mLocation = location;
        mTagElem = elem;
        // Keeps at most 64 characters of the tag's text, so tooltips stay short.
        mTagText =
            StringUtil.truncate(mTagElem.getText(), 64);
        // The label is fixed at construction. Calling setReferenceArtifact later does not change
        // it, and setTagElem does not change the stored tag text.
        mLabel = mReferenceArtifact.getName();
    }

    public ArtifactRefLocation getLocation()
    {
        return mLocation;
    }
    public void setLocation(ArtifactRefLocation location)
    {
        mLocation = location;
    }

    public IFileArtifact getPageArtifact()
    {
        return mPageArtifact;
    }
    public void setPageArtifact(IFileArtifact pageArtifact)
    {
        mPageArtifact = pageArtifact;
    }

    public IArtifact getReferenceArtifact()
    {
        return mReferenceArtifact;
    }
    public void setReferenceArtifact(IArtifact artifact)
    {
        mReferenceArtifact = artifact;
    }

    public TagElem getTagElem()
    {
        return mTagElem;
    }
    public void setTagElem(TagElem tag)
    {
        mTagElem = tag;
    }

    /**
     * Unlike the tag text, this reads the tag name from whatever element is current, so it follows
     * setTagElem.
     */
    public String getTag()
    {
        return mTagElem.getTagDefinition().getName();
    }
    public String getTagText()
    {
        return mTagText;
    }

    public String getLabel()
    {
        return mLabel;
    }

}
