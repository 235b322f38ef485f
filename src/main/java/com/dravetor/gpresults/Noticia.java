/*
 * Holds one news or video item: id, titulo, texto, periodico, fecha, url, fotoURL, categoria and
 * tipo, set in the constructor. NoticiasAdapter reads titulo, periodico, fecha and fotoURL for
 * each row, and VideosFragment stores a list of these in its argument bundle, which is why the
 * class is Serializable.
 */
package com.dravetor.gpresults;

import java.io.Serializable;
import java.util.Date;

public class Noticia implements Serializable {
    private int id;
    private String titulo;
    private String texto;
    private String periodico;
    /**
     * Must not be null for NoticiasAdapter, whose date formatting fails on null.
     */
    private Date fecha;
    private String url;
    private String fotoURL;
    private String categoria;
    private int tipo;

    public Noticia(int id, String titulo, String texto, String periodico, Date fecha, String url, String fotoURL, String categoria, int tipo) {
        this.id = id;
        this.titulo = titulo;
        this.texto = texto;
        this.periodico = periodico;
        this.fecha = fecha;
        this.url = url;
        this.fotoURL = fotoURL;
        this.categoria = categoria;
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }

    public String getPeriodico() {
        return periodico;
    }

    public Date getFecha() {
        return fecha;
    }

    public String getURL() {
        return url;
    }

    public String getFotoURL() {
        return fotoURL;
    }

    public String getCategoria() {
        return categoria;
    }
}
