/*
 * Plain data holder with two int ids, a stock count and a price, whose toString prints all four
 * fields.
 */
package melririo;

/**
 * Representa el modelo de producto plataforma
 *
 *
 */
class ProductStock {

    int idProduct;
    int idPlatform;
    int stock;
    double price;

    @Override
    public String toString() {
        return "ProductStock{" + "idProduct=" + idProduct + ", idPlataform=" + idPlatform + ", stock=" + stock + ", precio=" + price + '}';
    }
}
