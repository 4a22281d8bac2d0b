/*
 * Holds one reference from a page to another artifact, as the diagram shows it: the source page,
 * the target, the location in the file, and a display name, text and image given by the caller.
 * The name, text and image are fixed at construction, while the page, target and location have
 * setters.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;

import java.awt.Image;

public class ReferenceItem
{

    private IFileArtifact  mPageArtifact;
    private IArtifact      mReferenceArtifact;
    private ArtifactRefLocation mLocation;

    private String mRefName;
    private String mRefText;
    private Image mRefImage;


    /**
     * Stores every argument as given, without checks, so nulls are kept and show up later only in
     * whoever reads them.
     */
    public ReferenceItem(
        IFileArtifact pageArtifact, IArtifact artifactRef,
        String refName, Image refImage, String refText, ArtifactRefLocation location)
    {
        mPageArtifact = pageArtifact;
        mReferenceArtifact = artifactRef;
        mLocation = location;

        mRefName = refName;
        mRefText = refText;
        mRefImage = refImage;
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

    public String getName()
    {
        return mRefName;
    }

    public String getText()
    {
        return mRefText;
    }

    public Image getImage()
    {
        return mRefImage;
    }

}
