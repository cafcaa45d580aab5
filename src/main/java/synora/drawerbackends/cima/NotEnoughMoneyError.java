package synora.drawerbackends.cima;

// El cajón no tiene cambio suficiente para devolver (ErrorCode.REQUESTEDDISPENSATIONNOTAVAILABLE)
public class NotEnoughMoneyError extends DrawerError
{
}
