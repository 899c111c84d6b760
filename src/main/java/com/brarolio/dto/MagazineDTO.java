/*
 * Adds caliber, type, category, slot and a primitive ace flag to the shared DomainObjectDTO
 * fields. MagazineService.transformMagazine2DTO fills every one of these, and WeaponService uses
 * the same method for a weapon's magazines.
 */
package com.brarolio.dto;

/**
 * 
 * DTO for magazine object
 * 
 */
public class MagazineDTO extends DomainObjectDTO {

    /**
     * Primitive, so it defaults to false, while WeaponDTO uses a boxed Boolean that starts as
     * null.
     */
    private boolean ace;

    private String caliber;

    private String type;

    private String category;

    /**
     * Defaults to 0 until transformMagazine2DTO copies the magazine's slot.
     */
    private int slot;

    public MagazineDTO(String classname) {
        super(classname);
    }

    public boolean getAce() {
        return ace;
    }

    public void setAce(boolean ace) {
        this.ace = ace;
    }

    public String getCaliber() {
        return caliber;
    }

    public void setCaliber(String caliber) {
        this.caliber = caliber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
