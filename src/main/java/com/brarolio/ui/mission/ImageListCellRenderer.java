package com.brarolio.ui.mission;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders list rows that are themselves components (a panel holding an icon label, or a blank
 * label placeholder) by returning the component with the selection colours applied. Any other
 * value is drawn as text by the default renderer.
 */
public class ImageListCellRenderer implements ListCellRenderer<Object> {

	private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof Component) {
			Component component = (Component) value;
			// The value is the drawn component itself, so its colours are set on every call and
			// last until the next one.
			component.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			component.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return component;
		}
		// Values that are not components keep the default text rendering.
		return defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
