// Stand-in for the host IDE framework: an item selected in the artifact view: an artifact, or a category of them.
package com.m7.wide.project.artifact;

import com.m7.wide.webapp.WebApp;

public class ArtifactItem {
	/** A category of artifacts (its type id) under an owner. */
	public static class Category {
		private String mTypeId;

		public Category(String typeId) {
			mTypeId = typeId;
		}

		public String getTypeId() {
			return mTypeId;
		}
	}

	private IArtifact mArtifact;
	private Category mCategory;
	private IArtifact mCategoryOwner;
	private WebApp mWebApp;

	/** An artifact. */
	public ArtifactItem(IArtifact artifact) {
		mArtifact = artifact;
		mWebApp = artifact.getWebApp();
	}

	/** The category of the type under its owner. */
	public ArtifactItem(String typeId, IArtifact owner) {
		mCategory = new Category(typeId);
		mCategoryOwner = owner;
		mWebApp = owner.getWebApp();
	}

	public boolean isArtifact() { return mArtifact != null; }
	public IArtifact getArtifact() { return mArtifact; }
	public boolean isCategory() { return mCategory != null; }
	public Category getCategory() { return mCategory; }
	public IArtifact getCategoryOwner() { return mCategoryOwner; }
	public WebApp getWebApp() { return mWebApp; }
}
