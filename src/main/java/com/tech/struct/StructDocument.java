/*
 * Pairs a parsed DOM Document with the label that decides how it is handled. The two are set
 * separately and stay null until their setters run.
 */
package com.tech.struct;

import org.w3c.dom.Document;

/**
 * One parsed reply or push and the label it is dispatched on (the third level of its tree, or a
 * name such as "CurrentStatus").
 */
public class StructDocument {
	private Document m_document;
	private String m_strLabel;

	public Document getDocument() {
		return m_document;
	}

	public void setDocument(Document document) {
		m_document = document;
	}

	public String getLabel() {
		return m_strLabel;
	}

	public void setLabel(String strLabel) {
		m_strLabel = strLabel;
	}
}
