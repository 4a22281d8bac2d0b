// Stand-in for the host IDE framework: a diagram node for a tag element of a document.
package com.m7.wide.jstudio.diagram;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import com.m7.util.StringUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.Location;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jstudio.appexplorer.ArtifactController;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.tagedit.TagEditUtil;
import com.m7.wide.webapp.WebApp;

/**
 * A node for a TagElem. Its children are the element's child tags. What it refers to and what
 * refers to it come from the artifact the element defines (getArtifact): the references as the
 * artifacts themselves, the referrers as LocatedReferences. Opening it opens the element in its
 * document.
 */
public class TagElemNode extends DiagramNode {
	public TagElemNode(DiagramView view, DiagramNodeContext context, TagElem elem) {
		super(view, context, elem);
	}

	public TagElem getTagElem() {
		return (TagElem) getObject();
	}

	/** The kind of the node; by default the tag's name. */
	public String getType() {
		TagElem elem = getTagElem();
		return elem == null ? null : elem.getTagName();
	}

	/** The type id of the artifact the element defines; by default the node's type. */
	protected String getArtifactType() {
		return getType();
	}

	/**
	 * The artifact the element defines; by default the index's artifact of getArtifactType that is
	 * defined at the element's place in its file, or null.
	 */
	public IArtifact getArtifact() {
		TagElem elem = getTagElem();
		String type = getArtifactType();
		if (elem == null || type == null) return null;
		Document doc = elem.getDocument();
		WebApp webApp = doc == null ? null : doc.getWebApp();
		if (webApp == null || webApp.getProject() == null) return null;
		IArtifactRetriever retriever = webApp.getProject().getArtifactRetriever();
		File file = UrlUtil.getUrlFile(doc.getDocumentUrl());
		if (retriever == null || file == null) return null;
		try {
			for (Object o : retriever.findArtifactsByType(type)) {
				IArtifact a = (IArtifact) o;
				Location loc = a.getLocation();
				if (loc != null && loc.getOffset() == elem.getModelOffset() && a.getDefinitionFile() != null
					&& file.getAbsoluteFile().equals(a.getDefinitionFile().getAbsoluteFile())) return a;
			}
		}
		catch (ArtifactException e) {
			return null;
		}
		return null;
	}

	/** The name of the element's artifact, else the tag's label ("forward success"). */
	protected String getDisplayName() {
		IArtifact artifact = getArtifact();
		if (artifact != null && artifact.getDisplayName() != null) return artifact.getDisplayName();
		TagElem elem = getTagElem();
		return elem == null ? "" : TagEditUtil.getTagLabelText(elem);
	}

	/** The element's start tag. */
	protected String getDescription() {
		TagElem elem = getTagElem();
		return elem == null ? "" : StringUtil.truncate(elem.getText(), 128);
	}

	/** The icon of the element's artifact type, else the tag's image. */
	protected Image getImage() {
		IArtifact artifact = getArtifact();
		ArtifactDefinition def = artifact == null ? null : artifact.getArtifactDefinition();
		URL icon = def == null ? null : def.getIcon();
		if (icon != null) return ImageCache.getImage(def, icon, true);
		return getTagElem() == null ? null : TagEditUtil.getElemImage(getTagElem());
	}

	/** The element's child tags (a new list). */
	protected Collection getChildren() {
		Collection children = new ArrayList();
		TagElem elem = getTagElem();
		if (elem == null) return children;
		for (DocumentElement child : elem.getChildren()) {
			if (child instanceof TagElem) children.add(child);
		}
		return children;
	}

	/** The artifacts the element's artifact refers to (a new list; empty without an artifact). */
	protected Collection getReferences() {
		Collection results = new ArrayList();
		IArtifact artifact = getArtifact();
		if (artifact == null) return results;
		for (Object o : ArtifactController.getArtifactController().getArtifactReferences(artifact)) {
			Object target = o instanceof LocatedReference ? ((LocatedReference) o).getArtifact() : o;
			if (target != null && !results.contains(target)) results.add(target);
		}
		return results;
	}

	/** The LocatedReferences of what refers to the element's artifact (a new list). */
	protected Collection getReferrers() {
		IArtifact artifact = getArtifact();
		return artifact == null ? new ArrayList() : ArtifactController.getArtifactController().getArtifactReferers(artifact);
	}

	/** Opens the element's document at the element. */
	public void open() {
		TagElem elem = getTagElem();
		if (elem != null && elem.getDocument() != null) new ElemMarker(elem).open();
	}

	public Collection getActions() {
		return new ArrayList();
	}
}
