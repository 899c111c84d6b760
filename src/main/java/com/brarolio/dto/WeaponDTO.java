/*
 * Adds caliber, type and a boxed ace flag to the shared fields; WeaponService.transformWeapon2DTO
 * fills them.
 */
package com.brarolio.dto;

/**
 * 
 * DTO for weapon object
 * 
 */
public class WeaponDTO extends DomainObjectDTO {

    /**
     * Boxed, so it is null until set, unlike MagazineDTO's primitive flag.
     */
    private Boolean ace;

    private String caliber;

    private String type;

    public WeaponDTO(String classname) {
        super(classname);
    }

    public Boolean getAce() {
        return ace;
    }

    public void setAce(Boolean ace) {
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
}
