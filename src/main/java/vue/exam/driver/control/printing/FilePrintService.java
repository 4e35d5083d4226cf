package vue.exam.driver.control.printing;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the printer where the machine has no print service: each print job's sheets are drawn
 * one below the other, at the page format's size (72 dots an inch), into the image file
 * {@code print-N.png} of a directory, N going on from the files already there.
 */
public final class FilePrintService {

    private final File directory;

    /**
     * @param directory where the printed files go
     */
    public FilePrintService(File directory) {
        Validator.notNull("directory", directory);
        this.directory = directory;
    }

    /**
     * @return the service on the directory of the system property {@code vue.exam.print.dir} (by default the
     *         temporary directory)
     */
    public static FilePrintService inPrintDirectory() {
        return new FilePrintService(new File(System.getProperty("vue.exam.print.dir", System.getProperty("java.io.tmpdir"))));
    }

    /**
     * Prints the sheets of the printable, from the first until it has no more.
     *
     * @return the file the sheets were written to
     * @throws PrinterException if the printable fails or the file cannot be written
     */
    public File print(Printable printable, PageFormat format) throws PrinterException {
        int width = (int) Math.ceil(format.getWidth()), height = (int) Math.ceil(format.getHeight());
        BufferedImage[] sheets = new BufferedImage[0];
        while (true) {
            BufferedImage sheet = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = sheet.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            int result = printable.print(g, format, sheets.length);
            g.dispose();
            if (result != Printable.PAGE_EXISTS) {
                break;
            }
            sheets = java.util.Arrays.copyOf(sheets, sheets.length + 1);
            sheets[sheets.length - 1] = sheet;
        }
        BufferedImage paper = new BufferedImage(width, Math.max(1, sheets.length) * height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = paper.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, paper.getWidth(), paper.getHeight());
        for (int i = 0; i < sheets.length; i++) {
            g.drawImage(sheets[i], 0, i * height, null);
        }
        g.dispose();
        int last = 0;
        String[] names = directory.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.matches("print-\\d+\\.png")) {
                last = Math.max(last, Integer.parseInt(name.substring(6, name.length() - 4)));
            }
        }
        File file = new File(directory, "print-" + (last + 1) + ".png");
        try {
            ImageIO.write(paper, "png", file);
        } catch (IOException e) {
            throw new PrinterException("cannot write " + file + ": " + e.getMessage());
        }
        return file;
    }
}
