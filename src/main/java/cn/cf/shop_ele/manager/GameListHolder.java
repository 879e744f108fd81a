/*
 * Holds the one GameListManager, created when getInstance first loads this class.
 */
package cn.cf.shop_ele.manager;

final class GameListHolder {

    static final GameListManager instance = new GameListManager();

}
