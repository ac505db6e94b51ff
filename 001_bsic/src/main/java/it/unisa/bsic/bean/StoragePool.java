/*
 * Groups the snapshot lists, trend lists and single time storage of five smell types in public
 * fields, and writes the whole group with Java serialization to one file.
 */
package it.unisa.bsic.bean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Every snapshot, trend and time storage of a MemoryProcess, saved and read back as one object.
 */
public class StoragePool implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Storage> blobSnapshots;
	public List<Storage> cdsbpSnapshots;
	public List<Storage> complexClassSnapshots;
	public List<Storage> longMethodSnapshots;
	public List<Storage> spaghettiCodeSnapshots;

	public List<Storage> blobTrends;
	public List<Storage> cdsbpTrends;
	public List<Storage> complexClassTrends;
	public List<Storage> longMethodTrends;
	public List<Storage> spaghettiCodeTrends;

	public Storage blobTime;
	public Storage cdsbpTime;
	public Storage complexClassTime;
	public Storage longMethodTime;
	public Storage spaghettiCodeTime;

	public StoragePool() {
	}

	/**
	 * Serializes this object and, through its references, every Storage and list it holds; an
	 * IOException only has its stack trace printed and is not passed to the caller.
	 */
	public void save(String filePath) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath))) {
			out.writeObject(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
