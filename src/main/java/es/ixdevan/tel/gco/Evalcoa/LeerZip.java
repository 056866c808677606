package es.ixdevan.tel.gco.Evalcoa;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Descomprime el fichero zip destino + nombreZip en la carpeta destino y devuelve los nombres de
 * los ficheros escritos, de modo que destino + nombre es la ruta de cada uno.
 */
public class LeerZip {

	/**
	 * destino must end with a path separator, because it is joined directly to nombreZip.
	 */
	String destino, nombreZip;

	public LeerZip(String destino, String nombreZip) {
		this.destino = destino;
		this.nombreZip = nombreZip;
	}

	public ArrayList<String> unpackZip() {
		ArrayList<String> nombres = new ArrayList<String>();
		File carpeta = new File(destino);
		try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
				new FileInputStream(destino + nombreZip)))) {
			ZipEntry entrada;
			byte[] buffer = new byte[1024];
			while ((entrada = zis.getNextEntry()) != null) {
				File fichero = new File(carpeta, entrada.getName());
				if (entrada.isDirectory()) {
					fichero.mkdirs();
					continue;
				}
				// A file entry may arrive before any entry for its folder, so the parent folders
				// are created for each file.
				fichero.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(fichero)) {
					int leidos;
					while ((leidos = zis.read(buffer)) != -1) {
						out.write(buffer, 0, leidos);
					}
				}
				nombres.add(entrada.getName());
			}
		} catch (IOException e) {
			Log.e("Evalcoa", "Error al descomprimir " + destino + nombreZip, e);
		}
		return nombres;
	}
}
