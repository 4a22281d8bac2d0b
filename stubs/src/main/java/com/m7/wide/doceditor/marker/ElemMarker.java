// Stand-in for the host IDE framework: a marker at an element of a document.
package com.m7.wide.doceditor.marker;

import com.m7.wide.Location;
import com.m7.wide.Marker;
import com.m7.wide.mldoc.DocumentElement;

public class ElemMarker extends Marker {
	private DocumentElement mElement;
	private int mOffset;
	private int mLength;

	/** At the element's start tag. */
	public ElemMarker(DocumentElement elem) {
		this(elem, 0, elem.getModelLength());
	}

	/** At offset and length within the element. */
	public ElemMarker(DocumentElement elem, int offset, int length) {
		super("url", elem.getDocument().getWebApp());
		mElement = elem;
		mOffset = offset;
		mLength = length;
		setAttributeValue("location.url", elem.getDocument().getDocumentUrl().toExternalForm());
	}

	public DocumentElement getElement() {
		return mElement;
	}

	public Location getLocation() {
		return new Location(mElement.getDocument().getDocumentUrl(), mElement.getModelOffset() + mOffset, mLength);
	}
}
