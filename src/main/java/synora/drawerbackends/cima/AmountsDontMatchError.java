package synora.drawerbackends.cima;

// Lo contado o dispensado por el cajón no coincide con el importe pedido
public class AmountsDontMatchError extends DrawerError
{
}
