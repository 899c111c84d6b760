/*
 * Base of the serializable domain objects, holding the fields they share and leaving each subclass
 * to validate its own state through checkData.
 */
package com.brarolio.domain;

import com.brarolio.exception.CheckException;

import java.io.Serializable;

/**
 * Common part of weapons, magazines and units: classname, name, weight, mod and quantity.
 */
public abstract class DomainObject implements Serializable {

	/**
	 * Fixed so serialized objects still read back after this class changes; changing it makes data
	 * serialized before fail to load.
	 */
	private static final long serialVersionUID = 4611686018427387904L;

	private String classname;

	private String name;

	private double aceWeight;

	private String mod;

	/**
	 * Stays 0 until set.
	 */
	private int quantity;

	public DomainObject() {

	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getAceWeight() {
		return aceWeight;
	}

	public void setAceWeight(double aceWeight) {
		this.aceWeight = aceWeight;
	}

	public String getMod() {
		return mod;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Data control method
	 * 
	 * @exception CheckException if data are incorrect
	 */
	public abstract void checkData() throws CheckException;
}
