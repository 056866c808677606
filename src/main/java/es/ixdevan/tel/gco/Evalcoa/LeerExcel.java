package es.ixdevan.tel.gco.Evalcoa;

import android.content.Context;
import android.util.Log;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lee la primera hoja de un fichero Excel (.xlsx o .xls) como una lista de filas con el texto de
 * cada celda, tal como la celda lo muestra, y extrae de ella las columnas de los alumnos.
 */
public class LeerExcel {

	File fichero;
	Context contexto;

	public LeerExcel(File fichero, Context contexto) {
		this.fichero = fichero;
		this.contexto = contexto;
	}

	//Lee la primera hoja de un fichero .xlsx
	public List<List<String>> leerFichero() {
		return leer(false);
	}

	//Lee la primera hoja de un fichero .xls
	public List<List<String>> leerFicheroXLS() {
		return leer(true);
	}

	/**
	 * Any failure, such as a missing file or the wrong format for the flag, is logged and returns
	 * an empty list. An unreadable file therefore looks the same as an empty sheet.
	 */
	private List<List<String>> leer(boolean xls) {
		try (InputStream in = new FileInputStream(fichero)) {
			return leerHoja(xls ? new HSSFWorkbook(in) : new XSSFWorkbook(in));
		} catch (Exception e) {
			Log.e("Evalcoa", "Error al leer " + fichero, e);
			return new ArrayList<List<String>>();
		}
	}

	// Filas hasta la ultima que tiene algun texto; las celdas vacias quedan como ""
	private List<List<String>> leerHoja(Workbook libro) throws IOException {
		// Gives each cell's text as the sheet shows it, e.g. a numeric cell displayed as 12 yields
		// "12" rather than "12.0".
		DataFormatter formato = new DataFormatter();
		List<List<String>> filas = new ArrayList<List<String>>();
		Sheet hoja = libro.getSheetAt(0);
		int ultimaConTexto = -1;
		for (int f = 0; f <= hoja.getLastRowNum(); f++) {
			List<String> celdas = new ArrayList<String>();
			// Rows never written come back null and are stored as empty lists, so list index
			// always equals row index.
			Row fila = hoja.getRow(f);
			if (fila != null) {
				// getLastCellNum is one past the last cell, and -1 for a row with no cells, in
				// which case nothing is added.
				for (int c = 0; c < fila.getLastCellNum(); c++) {
					Cell celda = fila.getCell(c);
					String texto = celda == null ? "" : formato.formatCellValue(celda).trim();
					celdas.add(texto);
					if (!texto.isEmpty()) {
						ultimaConTexto = f;
					}
				}
			}
			filas.add(celdas);
		}
		libro.close();
		// Trailing rows without text are dropped. If the last text is in row index 4, five rows
		// are kept; with no text at all the result is empty.
		return new ArrayList<List<String>>(filas.subList(0, ultimaConTexto + 1));
	}

	/**
	 * Devuelve los textos de la columna indicada (empezando en 1) desde la fila indicada (empezando
	 * en 1) hasta la ultima fila; una celda vacia se devuelve como " ". Si la columna no tiene
	 * ningun texto en esas filas devuelve una lista vacia.
	 */
	public ArrayList<String> LeerColumna(List lista, String columna, String fila) {
		// Both arguments are 1-based numbers given as text. Columna "2" and fila "3" read index 1
		// of each row from row index 2 onward.
		int col = Integer.parseInt(columna) - 1;
		int primera = Integer.parseInt(fila) - 1;
		ArrayList<String> resultado = new ArrayList<String>();
		boolean conTexto = false;
		for (int f = Math.max(primera, 0); f < lista.size(); f++) {
			List<?> celdas = (List<?>) lista.get(f);
			// A row shorter than the column, or a column below 1, counts as an empty cell.
			String texto = col >= 0 && col < celdas.size() ? (String) celdas.get(col) : "";
			if (texto.isEmpty()) {
				// One entry per row is kept, so columns read separately stay aligned by position.
				resultado.add(" ");
			} else {
				resultado.add(texto);
				conTexto = true;
			}
		}
		if (!conTexto) {
			resultado.clear();
		}
		return resultado;
	}

	//Igual que LeerColumna, para la lista leida de un fichero .xls
	public ArrayList<String> LeerColumnaXLS(List lista, String columna, String fila) {
		return LeerColumna(lista, columna, fila);
	}
}
