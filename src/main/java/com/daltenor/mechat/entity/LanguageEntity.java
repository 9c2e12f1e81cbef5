/*
 * Plain bean describing a selectable language: a logo path, a language type and a display name,
 * with getters, setters and a debugging toString. The no-argument constructor leaves all three
 * fields null until setters fill them.
 */
package com.daltenor.mechat.entity;

public class LanguageEntity {
    private String logoPath;
    private String languageType;
    private String languageName;

    public LanguageEntity() {
    }

    public LanguageEntity(String logoPath, String languageType, String languageName) {
        this.logoPath = logoPath;
        this.languageType = languageType;
        this.languageName = languageName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    @Override
    public String toString() {
        // String concatenation renders null fields as the text null, so this does not throw on a
        // bean built with the no-argument constructor.
        return "LanguageEntity{" +
                "logoPath='" + logoPath + '\'' +
                ", languageType='" + languageType + '\'' +
                ", languageName='" + languageName + '\'' +
                '}';
    }
}
