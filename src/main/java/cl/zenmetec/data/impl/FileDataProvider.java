package cl.zenmetec.data.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileDataProvider extends DataProviderImpl {

	private File file = null;
	private FileReader reader;
	private BufferedReader bufrdr = null;
	
	public FileDataProvider(File file) throws FileNotFoundException {
		super();
		this.file = file;
		reader = new FileReader(file);
		bufrdr = new BufferedReader(reader);
	}
	
	public void terminate() {
		try {
			if(reader != null) reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.terminate();
	}
	
	/**
	 * Delivers at most nlines lines, each with its newline put back. It stops early at end of
	 * file. An I/O error ends the read with its trace printed, and an interrupt ends it with the
	 * thread's interrupt status kept.
	 */
	public void readLines(int nlines) {
		try {
			for(int n=0; n<nlines; n++) {
				String iline = bufrdr.readLine();
				if(iline == null) return;
				String line = String.format("%s\n", iline);
				deliver(line);
				Thread.sleep(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	public String toString() {
		return String.format("[FileDataProvider] %s", file.getName());
	}
}
