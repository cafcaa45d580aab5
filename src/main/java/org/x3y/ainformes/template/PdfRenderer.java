package org.x3y.ainformes.template;

import java.util.List;

/**
 * Draws a template on A4 pages. Coordinates are in points and go top-down: y starts at the top margin
 * and grows towards the bottom of the page (842).
 */
public interface PdfRenderer {

	float getX();

	void setX(float x);

	float getY();

	void setY(float y);

	float getAlturaHeader();

	void setAlturaHeader(float alturaHeader);

	float getAlturaUltimaFila();

	void setAlturaUltimaFila(float alturaUltimaFila);

	float getMaximoLastFila();

	void setMaximoLastFila(float maximoLastFila);

	/**
	 * Keeps the height measured while mocking (rendering without drawing).
	 */
	void setAlturaMockeada();

	float getAlturaMockeada();

	float getInicioBloqueX();

	void setInicioBloqueX(float inicioBloqueX);

	float getInicioBloqueY();

	void setInicioBloqueY(float inicioBloqueY);

	float getFinBloqueX();

	void setFinBloqueX(float finBloqueX);

	float getInterlineado();

	void setAlignment(Alignment alignment);

	/**
	 * Font type of the template ("1x1", ...); "reset" goes back to the default font.
	 */
	void setFuenteLetra(String fuenteLetra);

	/**
	 * Adds text to the current block, split into the lines that fit between the block's start and end.
	 */
	void acumularPalabrasBloque(String texto);

	List<String> getFilasBloque();

	void resetLastFilaBloque();

	void pintarFilaBloque(String fila, boolean esUltima, boolean isWhileFooting, boolean isMockeandoAltura);

	void aumentarFila(boolean isMockeandoAltura, boolean isInFooter);

	void finishTemplate();
}
