// Stand-in for the maker's library model PalinsestoDTO: one show of the day's schedule (field names = JSON keys).
package com.solterix.rds.library.model;

import java.io.Serializable;

public class PalinsestoDTO implements Serializable {

    private String giorno;
    private String oraInizio;
    private String oraFine;
    private String conduzioneNome;
    private String imageSmall;
    private String nomecompleto;
    private String dalle;
    private String alle;

    public String getGiorno() {
        return giorno;
    }

    public void setGiorno(String giorno) {
        this.giorno = giorno;
    }

    public String getOraInizio() {
        return oraInizio;
    }

    public void setOraInizio(String oraInizio) {
        this.oraInizio = oraInizio;
    }

    public String getOraFine() {
        return oraFine;
    }

    public void setOraFine(String oraFine) {
        this.oraFine = oraFine;
    }

    public String getConduzioneNome() {
        return conduzioneNome;
    }

    public void setConduzioneNome(String conduzioneNome) {
        this.conduzioneNome = conduzioneNome;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getNomecompleto() {
        return nomecompleto;
    }

    public void setNomecompleto(String nomecompleto) {
        this.nomecompleto = nomecompleto;
    }

    public String getDalle() {
        return dalle;
    }

    public void setDalle(String dalle) {
        this.dalle = dalle;
    }

    public String getAlle() {
        return alle;
    }

    public void setAlle(String alle) {
        this.alle = alle;
    }
}
