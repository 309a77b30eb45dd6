package com.taldevex.tools;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * The header label above a result or detail area: bold text with an optional icon.
 */
public class CatalogResultHolder extends JLabel {

	public CatalogResultHolder(String text, Object icon) {
		// A null icon gives a text-only label; any non-Icon object throws ClassCastException.
		super(text, (Icon) icon, JLabel.LEFT);
		setFont(getFont().deriveFont(Font.BOLD));
		setBorder(new EmptyBorder(4, 4, 4, 4));
	}
}
