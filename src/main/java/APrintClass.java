/*
 * Prints a JTable across pages. A table wider than the page is scaled down to fit, each page holds
 * a whole number of rows, and every page gets the header at the top and a centered page number at
 * the bottom.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTable;

class APrintClass implements Printable {
    private JTable table;

    public APrintClass(JTable table) {
        this.table = table;     
    }
    
    public int print(Graphics gr, PageFormat pf, int pageIndex) 
            throws PrinterException {
        Graphics2D g2d = (Graphics2D)gr;
        g2d.setColor(Color.black);

         int fontH = g2d.getFontMetrics().getHeight();
         int fontDesent = g2d.getFontMetrics().getDescent();

        //leave room on page for footer 
        double pageHeight = pf.getImageableHeight() - fontH;
        double pageWidth = pf.getImageableWidth();
        double tableWidth = (double)table.getColumnModel().getTotalColumnWidth();
        double scale = 1;

        if (tableWidth >= pageWidth) {
            scale =  pageWidth / tableWidth;
        }


        double headerHeightOnPage = table.getTableHeader().getHeight()*scale;
        double tableWidthOnPage = tableWidth*scale;

        double oneRowHeight = (table.getRowHeight()+table.getRowMargin())*scale;
        // Example: imageable height 700 and font height 12 give pageHeight 688. At scale 0.5 a
        // 20-pixel header takes 10 and rows of 16 plus margin 1 take 8.5, so (688-10)/8.5 gives 79
        // rows, and 200 rows need 3 pages.
        int numRowsOnAPage = (int)((pageHeight-headerHeightOnPage)/oneRowHeight);
        double pageHeightForTable = oneRowHeight*numRowsOnAPage;
        int totalNumPages = (int)Math.ceil((
                (double)table.getRowCount())/numRowsOnAPage);
        if(pageIndex >= totalNumPages) {
           return NO_SUCH_PAGE;
        }

        g2d.translate(pf.getImageableX(), pf.getImageableY());
        g2d.drawString("Page: "+(pageIndex+1), (int)pageWidth/2-35, 
            (int)(pageHeight+fontH-fontDesent));//bottom center

	g2d.translate(0f, headerHeightOnPage);
	// Shifting up by the rows of earlier pages, then clipping to one page's slice, paints only
	// this page's rows just below the header.
	g2d.translate(0f,-pageIndex*pageHeightForTable);

	//clip to the entire area available.
	g2d.setClip(0, (int)(pageHeightForTable*pageIndex),
                        (int)Math.ceil(tableWidthOnPage), 
			(int)Math.ceil(pageHeightForTable));

        g2d.scale(scale, scale);
        table.paint(g2d);
        // The scale and both shifts are undone so the header can be clipped and painted at the top
        // of the imageable area.
        g2d.scale(1/scale, 1/scale);
        g2d.translate(0f, pageIndex*pageHeightForTable);
	g2d.translate(0f, -headerHeightOnPage);
	g2d.setClip(0, 0, (int)Math.ceil(tableWidthOnPage), 
	                  (int)Math.ceil(headerHeightOnPage));
	g2d.scale(scale, scale);
	table.getTableHeader().paint(g2d)
                            ;//paint header at top
	return Printable.PAGE_EXISTS;
    }
}
