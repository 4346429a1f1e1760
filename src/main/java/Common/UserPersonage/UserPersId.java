/*
 * Pairs a user id with a personage id to name one personage of one user.
 */
package Common.UserPersonage;

public class UserPersId {
    public String userId;   // id пользователя
    public String persId;   // id персонажа
    public UserPersId(String userId, String persId) {
        this.userId = userId;
        this.persId = persId;
    }
}
