/*
 * Writes a small .xlsx with Apache POI into a temporary folder and checks how LeerExcel reads it.
 * leerFichero gives the rows, and LeerColumna picks one column from a given row onward, with both
 * numbers passed as strings.
 */
package es.ixdevan.tel.gco.Evalcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LeerExcelTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void celdaVaciaEsUnEspacioYColumnaSinDatosDaListaVacia() throws Exception {
        File fichero = carpeta.newFile("alumnos.xlsx");
        try (Workbook libro = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(fichero)) {
            Sheet hoja = libro.createSheet();
            hoja.createRow(0).createCell(0).setCellValue("DNI");
            Row fila = hoja.createRow(1);
            fila.createCell(0).setCellValue(12345678);
            fila.createCell(1).setCellValue("Ana");
            fila = hoja.createRow(2);
            fila.createCell(0).setCellValue(23456789);
            libro.write(out);
        }
        LeerExcel excel = new LeerExcel(fichero, null);
        List<List<String>> filas = excel.leerFichero();

        // Column "1" from row "2" onward skips the DNI header and returns both numbers as
        // whole-number text. Column "2" gives " " for the row whose cell was never created. A
        // column or first row past the data gives an empty list.
        assertEquals(Arrays.asList("12345678", "23456789"), excel.LeerColumna(filas, "1", "2"));
        assertEquals(Arrays.asList("Ana", " "), excel.LeerColumna(filas, "2", "2"));
        assertTrue(excel.LeerColumna(filas, "5", "2").isEmpty());
        assertTrue(excel.LeerColumna(filas, "1", "9").isEmpty());
    }
}
