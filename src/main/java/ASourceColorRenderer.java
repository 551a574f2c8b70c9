/*
 * Table cell renderer that colors a cell's text from the row's object and the cell's value. The
 * base renderer builds the component, and this class changes only its foreground. Rows whose
 * object is missing get the foreColor given at construction, "Updated" and "New" values get their
 * own colors, and everything else is black.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

	class ASourceColorRenderer extends DefaultTableCellRenderer 	{
		Color foreColor, backColor;
		JTable table;
		ASourceWindowModel model;
		private static final String INSTALLED = "Installed";
		private static final String UPDATED = "Updated";
		private static final String DOWNLEVEL = "Downlevel";
		private static final String NEW = "New";

		private static final Color DEFAULT_COLOR =    Color.black;
		private static final Color INSTALLED_COLOR =  Color.blue;
		private static final Color UPDATED_COLOR =    new Color(0,101, 101);
		private static final Color NEW_COLOR =        Color.magenta;

		/**
		 * This constructor leaves model null, and rendering looks up each row's object through
		 * model, so only the four-argument constructor suits getTableCellRendererComponent.
		 */
		public ASourceColorRenderer(Color foreColor, Color backColor) {
			this.backColor = backColor;
			this.foreColor = foreColor;
		}

		public ASourceColorRenderer(ASourceWindowModel model, JTable table,
			                          Color foreColor, int alignment) {
			this.foreColor = foreColor;
			this.table = table;
			this.model = model;
			this.setHorizontalAlignment(alignment);
		}

		public Component getTableCellRendererComponent(JTable table,
		                                               Object value,
			                                             boolean isSelected, boolean hasFocus,
		                                               int row, int column)	{

			Component aComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The row index is passed straight from the table, and the model maps it back to the
			// object shown in that row.
			ABaseObject aObject = (ABaseObject)model.getSelectedObject(row, table);

			// The missing state is checked first, so it overrides the color that the value text
			// would otherwise choose.
			if(aObject.isMissing()) {
				aComponent.setForeground( foreColor);
			}
			else if(value.toString().equals(UPDATED))
				aComponent.setForeground( UPDATED_COLOR);
			else if(value.toString().equals(NEW))
				aComponent.setForeground( NEW_COLOR);
			else
				aComponent.setForeground( DEFAULT_COLOR);
			return aComponent;
		}
	}
